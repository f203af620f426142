package air3.air3xctaddon.instantlift.VarioService;

/**
 * Two-valued lift state used by the unified detector.
 */
public enum UnifiedLiftDetector$LiftState {
    LIFT,
    NO_LIFT,
}
