/*
 * Wraps a Function0 so it can be passed where an action returning Unit is needed. invoke runs the
 * wrapped action once, discards its result and returns Unit, and both kinds behave the same.
 */
package air3.air3xctaddon.RowConfig;

public final class RunAction implements kotlin.jvm.functions.Function0 {
    public final int kind;
    public final kotlin.jvm.functions.Function0 action;

    public RunAction(int kind, kotlin.jvm.functions.Function0 action) {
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
