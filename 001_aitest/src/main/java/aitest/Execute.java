/*
 * Command-line entry point that sends one fixed question through ChatGPT2.chatGPT and prints the
 * answer.
 */
package aitest;

public class Execute {
	public static void main(String[] args) throws Exception {
		String answer = ChatGPT2.chatGPT("Can you tell me what's a Fibonacci Number?");
		System.out.println(answer);
	}
}
