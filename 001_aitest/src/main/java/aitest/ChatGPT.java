/*
 * Declares an empty public class with no fields or methods.
 */
package aitest;

public class ChatGPT {
}
