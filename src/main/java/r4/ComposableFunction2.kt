package r4

/** A callback with two arguments, such as the SMS fallback's confirm (phone numbers, always send). */
interface ComposableFunction2 : (Any?, Any?) -> Any?
