package air3.air3xctaddon.instantlift.VarioService;

/**
 * Outcome of judging one candidate; REJECTED_MULTIPLE_REASONS covers cases with more than one
 * blocking reason.
 */
public enum UnifiedLiftDetector$AnalysisDecision {
    ACCEPTED,
    ACCEPTED_STRONG_LIFT,
    REJECTED_RECENT_LIFT,
    REJECTED_RECENT_DROP,
    REJECTED_RECENT_VALID_ACC,
    REJECTED_RECENT_VALID_DEC,
    REJECTED_VERTICAL_SPEED,
    REJECTED_MULTIPLE_REASONS,
}
