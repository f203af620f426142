/*
 * Immutable value holding eleven boolean flags, one per kind of data that can be exported. The
 * no-argument constructor gives the default choice, and copy builds a changed instance while a bit
 * mask keeps chosen flags from the source. equals, hashCode and toString all cover the same eleven
 * flags, so two instances with equal flags compare and hash alike.
 */
package air3.air3xctaddon.configuration;

import helpers.ComposeNodeHelper;

public final class ExportSelections {
    public final boolean datastore;
    public final boolean eventConfigs;
    public final boolean events;
    public final boolean goProConfigs;
    public final boolean liftSensitivity;
    public final boolean messages;
    public final boolean settings;
    public final boolean soundPrefs;
    public final boolean tasks;
    public final boolean telegramConfiguredChats;
    public final boolean tracklogExportConfigs;

    /**
     * Defaults: every flag is true except settings, which starts false.
     */
    public ExportSelections() {
        this(true, true, true, true, true, false, true, true, true, true, true);
    }

    // copies the selections; each set bit of mask keeps the source's value instead of the argument
    public static ExportSelections copy(ExportSelections exportSelections, boolean tasks, boolean events, boolean eventConfigs, boolean messages, boolean datastore, boolean settings, boolean soundPrefs, boolean liftSensitivity, boolean tracklogExportConfigs, boolean telegramConfiguredChats, boolean goProConfigs, int mask) {
        // Bits follow the parameter list: 1 tasks, 2 events, 4 eventConfigs, and so on up to 1024
        // goProConfigs. Example: mask 33 (1 + 32) keeps tasks and settings from the source and
        // takes the other nine flags from the arguments. Mask 2047 returns a copy equal to the
        // source.
        if ((mask & 1) != 0) {
            tasks = exportSelections.tasks;
        }
        if ((mask & 2) != 0) {
            events = exportSelections.events;
        }
        if ((mask & 4) != 0) {
            eventConfigs = exportSelections.eventConfigs;
        }
        if ((mask & 8) != 0) {
            messages = exportSelections.messages;
        }
        if ((mask & 16) != 0) {
            datastore = exportSelections.datastore;
        }
        if ((mask & 32) != 0) {
            settings = exportSelections.settings;
        }
        if ((mask & 64) != 0) {
            soundPrefs = exportSelections.soundPrefs;
        }
        if ((mask & 128) != 0) {
            liftSensitivity = exportSelections.liftSensitivity;
        }
        if ((mask & 256) != 0) {
            tracklogExportConfigs = exportSelections.tracklogExportConfigs;
        }
        if ((mask & 512) != 0) {
            telegramConfiguredChats = exportSelections.telegramConfiguredChats;
        }
        if ((mask & 1024) != 0) {
            goProConfigs = exportSelections.goProConfigs;
        }
        // A new instance is returned even when nothing changed.
        return new ExportSelections(tasks, events, eventConfigs, messages, datastore, settings, soundPrefs, liftSensitivity, tracklogExportConfigs, telegramConfiguredChats, goProConfigs);
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ExportSelections)) {
            return false;
        }
        ExportSelections exportSelections = (ExportSelections) other;
        // Compares all eleven flags; any single difference makes the instances unequal, and the
        // instanceof check rejects null and other types.
        return this.tasks == exportSelections.tasks && this.events == exportSelections.events && this.eventConfigs == exportSelections.eventConfigs && this.messages == exportSelections.messages && this.datastore == exportSelections.datastore && this.settings == exportSelections.settings && this.soundPrefs == exportSelections.soundPrefs && this.liftSensitivity == exportSelections.liftSensitivity && this.tracklogExportConfigs == exportSelections.tracklogExportConfigs && this.telegramConfiguredChats == exportSelections.telegramConfiguredChats && this.goProConfigs == exportSelections.goProConfigs;
    }

    @Override
    public final int hashCode() {
        // Starts from the hash of tasks times 31 and folds in each later flag through the helper
        // with 31, in constructor order. goProConfigs is added last without a multiplier.
        int hash = ComposeNodeHelper.combineBooleanHash(ComposeNodeHelper.combineBooleanHash(ComposeNodeHelper.combineBooleanHash(ComposeNodeHelper.combineBooleanHash(ComposeNodeHelper.combineBooleanHash(ComposeNodeHelper.combineBooleanHash(ComposeNodeHelper.combineBooleanHash(ComposeNodeHelper.combineBooleanHash(ComposeNodeHelper.combineBooleanHash(Boolean.hashCode(this.tasks) * 31, 31, this.events), 31,
                this.eventConfigs), 31, this.messages), 31, this.datastore), 31, this.settings), 31, this.soundPrefs), 31, this.liftSensitivity), 31, this.tracklogExportConfigs), 31, this.telegramConfiguredChats);
        return Boolean.hashCode(this.goProConfigs) + hash;
    }

    @Override
    public final String toString() {
        // Lists the flags in constructor order.
        return "ExportSelections(tasks=" + this.tasks + ", events=" + this.events + ", eventConfigs=" + this.eventConfigs + ", messages=" + this.messages + ", datastore=" + this.datastore + ", settings=" + this.settings + ", soundPrefs=" + this.soundPrefs + ", liftSensitivity=" + this.liftSensitivity + ", tracklogExportConfigs=" + this.tracklogExportConfigs + ", telegramConfiguredChats=" + this.telegramConfiguredChats + ", goProConfigs=" + this.goProConfigs + ")";
    }

    /**
     * The parameter order differs from the field declaration order, and both the default
     * constructor and copy pass values in this order.
     */
    public ExportSelections(boolean tasks, boolean events, boolean eventConfigs, boolean messages, boolean datastore, boolean settings, boolean soundPrefs, boolean liftSensitivity, boolean tracklogExportConfigs, boolean telegramConfiguredChats, boolean goProConfigs) {
        this.tasks = tasks;
        this.events = events;
        this.eventConfigs = eventConfigs;
        this.messages = messages;
        this.datastore = datastore;
        this.settings = settings;
        this.soundPrefs = soundPrefs;
        this.liftSensitivity = liftSensitivity;
        this.tracklogExportConfigs = tracklogExportConfigs;
        this.telegramConfiguredChats = telegramConfiguredChats;
        this.goProConfigs = goProConfigs;
    }
}
