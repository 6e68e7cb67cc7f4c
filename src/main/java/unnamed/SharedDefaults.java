/*
 * Shares one SettingsHolder, created when the interface initializes, whose helper is
 * InputHelper(7).
 */
package unnamed;

public interface SharedDefaults {
    SettingsHolder settings = createSettings();

    static SettingsHolder createSettings() {
        SettingsHolder provider = new SettingsHolder();
        provider.helper = new InputHelper(7);
        return provider;
    }
}
