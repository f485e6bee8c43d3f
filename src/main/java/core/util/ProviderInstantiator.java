/*
 * Creates providerClass through its public no-argument constructor as a T. A wrong type or any
 * construction failure becomes a ServiceConfigurationError naming the class.
 */
package core.util;

import java.util.ServiceConfigurationError;

public final class ProviderInstantiator {
  public static <T> T newProviderInstance(Class<?> providerClass, Class<T> toCast) {
    try {
      return providerClass.asSubclass(toCast).getConstructor().newInstance();
    } catch (Exception e) {
      throw new ServiceConfigurationError("Provider " + providerClass.getName() + " could not be instantiated.", e);
    }
  }
}
