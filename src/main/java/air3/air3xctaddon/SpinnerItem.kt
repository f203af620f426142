package air3.air3xctaddon

/** An entry of the event lists: a Category header or an Event under it. */
sealed class SpinnerItem
