/*
 * Holds the application's single Ident, built from the given Jackson ObjectMapper.
 */
package sygr.pots.app;

import com.fasterxml.jackson.databind.ObjectMapper;

import sygr.pots.app.util.Ident;

public class SygrPots {

    public Ident ident = null;

    public SygrPots(ObjectMapper om) {
        ident = new Ident(om);
    }
}
