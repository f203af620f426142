package air3.air3xctaddon.Export

/**
 * What the TDD cup server answers to a submitted IGC (TddCupApi.submitIgc): Success, BlockedResult, AmbiguousTask,
 * Duplicate, PendingXc, NoTaskMatch or Error.
 */
abstract class TddSubmitResult
