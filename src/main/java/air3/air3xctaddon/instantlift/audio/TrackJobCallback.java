/*
 * Completion callback that pairs a target object with a job. When invoked with a Throwable, it
 * either passes work for that job to VarioAudioLogic or removes the job from a
 * VarioAudioController's activeJobs, then returns Unit.
 */
package air3.air3xctaddon.instantlift.audio;

import functions.SingleArgFunction;

import kotlin.Unit;

import kotlinx.coroutines.b0;
import kotlinx.coroutines.y;

public final class TrackJobCallback implements SingleArgFunction {
    public final int kind;
    public final Object target;
    public final b0 job;

    /**
     * The arguments are target, job, kind; kind 0 expects a VarioAudioLogic target, and any other
     * value expects a VarioAudioController.
     */
    public TrackJobCallback(Object obj, b0 job, int i) {
        this.kind = i;
        this.target = obj;
        this.job = job;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                VarioAudioLogic varioAudioLogic = (VarioAudioLogic) this.target;
                Throwable cause = (Throwable) obj;
                b0 completedJob = this.job;
                // Passes the logic's scope and a new trackJob coroutine block holding the
                // completed job to y.x.
                y.x(varioAudioLogic.scope, null, null, new VarioAudioLogic$trackJob$1$2$1(varioAudioLogic, completedJob, null), 3);
                break;
            default:
                VarioAudioController controller = (VarioAudioController) this.target;
                Throwable failure = (Throwable) obj;
                controller.activeJobs.remove(this.job);
                break;
        }
        return Unit.INSTANCE;
    }
}
