/*
 * Final BaseConfig subclass that declares no members of its own.
 */
package app.config2;

public final class ConfigOverride extends BaseConfig {
}
