/*
 * Gives a new random version-4 UUID as 36-character hyphenated text.
 */
package sygr.pots.extensions;

import java.util.UUID;

public class Uuid {
    public static String getUuid() {
        return UUID.randomUUID().toString();
    }
}
