/*
 * Gives any item, null included, a null content type.
 */
package air3.air3xctaddon.settings.exporttracklog

class ItemsNullContentType : Function1<Any?, Any?> {
    override operator fun invoke(item: Any?): Any? {
        return null
    }
}
