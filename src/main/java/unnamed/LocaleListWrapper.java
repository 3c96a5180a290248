/*
 * Wraps the locale list implementation of the running platform.
 */
package unnamed;

public final class LocaleListWrapper {
    public final PlatformLocaleList impl;

    public LocaleListWrapper(PlatformLocaleList impl) {
        this.impl = impl;
    }
}
