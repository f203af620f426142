package air3.air3xctaddon.RowConfig;

/**
 * Wraps another action; both kinds only run it and return Unit, so kind does not change the
 * result.
 */
public final class RunAction implements r4.a_2 {
    public final int kind;
    public final r4.a_2 action;

    public RunAction(int kind, r4.a_2 action) {
        this.kind = kind;
        this.action = action;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                this.action.invoke();
                return kotlin.Unit.INSTANCE;
            }
            default: {
                this.action.invoke();
                return kotlin.Unit.INSTANCE;
            }
        }
    }
}
