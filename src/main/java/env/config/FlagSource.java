/*
 * Boolean switches that callers read through FlagProvider.
 */
package env.config;

public interface FlagSource {

    boolean isInternalBuild();

    boolean isInCompany();

    boolean isUseTestResource();

}
