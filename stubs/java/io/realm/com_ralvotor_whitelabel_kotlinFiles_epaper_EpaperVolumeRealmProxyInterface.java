// Stand-in for the accessor interface that Realm's annotation processor generates for a model
// (its *RealmProxyInterface) of EpaperVolume.
package io.realm;

public interface com_ralvotor_whitelabel_kotlinFiles_epaper_EpaperVolumeRealmProxyInterface {
    void realmSet$volumeName(String value);
    String realmGet$volumeName();
    void realmSet$thumb(String value);
    void realmSet$favorite(boolean value);
    int realmGet$pageNumber();
    void realmSet$downloaded(boolean value);
    boolean realmGet$favorite();
    String realmGet$thumb();
    boolean realmGet$downloaded();
}
