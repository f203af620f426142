package air3.air3xctaddon.ui

/**
 * The index is ignored; it throws for every value, in range or not.
 */
class StyledEventItemTypeLambda : Function1<Int, Any?> {
    // Key selector of a list built without keys; calling it always fails
    override fun invoke(index: Int): Any? = throw NullPointerException()
}
