package sygr.pots.app.model.config;

/**
 * Database parameters; nothing reads them yet.
 */
public class ConfigDbParams {
}
