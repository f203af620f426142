/*
 * Provides one shared INSTANCE of a memberless class extending ZelloComponentBase.
 */
package air3.air3xctaddon.settings.zello;

public final class ZelloComposableHolder extends ZelloComponentBase {
    public static final ZelloComposableHolder INSTANCE = new ZelloComposableHolder();
}
