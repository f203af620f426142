package outlined

/** Outlined hashCode and toString steps of the value classes: the value added to the running hash, times the multiplier. */
object Outlined {
    /**
     * (value + hash) * multiplier with Int wraparound; e.g. value 2, hash 31, multiplier 31 gives
     * 1023.
     */
    @JvmStatic fun hashField(value: Int, hash: Int, multiplier: Int): Int = (Integer.hashCode(value) + hash) * multiplier
    @JvmStatic fun hashFlag(hash: Int, multiplier: Int, value: Boolean): Int = (value.hashCode() + hash) * multiplier
    @JvmStatic fun appendLast(sb: StringBuilder, value: Int, suffix: String): String = sb.append(value).append(suffix).toString()
}
