package r4

/** A callback without arguments (the screens' button actions); an action may return a value, such as a check's Boolean. */
interface NoArgAction : () -> Any
