/*
 * Immutable value holding eleven boolean flags, one per kind of data to import. It has the same
 * layout, defaults, copy mask and equality rules as ExportSelections. The int constructor discards
 * its argument and applies the defaults. Because equals tests for this exact class, an
 * ImportSelections never equals an ExportSelections with the same flags.
 */
package air3.air3xctaddon.configuration;

import helpers.ComposeNodeHelper;

public final class ImportSelections {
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

    // the argument is ignored; all selections take their defaults
    public ImportSelections(int mask) {
        // Defaults: all flags true except settings.
        this(true, true, true, true, true, false, true, true, true, true, true);
    }

    // copies the selections; each set bit of mask keeps the source's value instead of the argument
    public static ImportSelections copy(ImportSelections importSelections, boolean tasks, boolean events, boolean eventConfigs, boolean messages, boolean datastore, boolean settings, boolean soundPrefs, boolean liftSensitivity, boolean tracklogExportConfigs, boolean telegramConfiguredChats, boolean goProConfigs, int mask) {
        // Bits map in parameter order, 1 for tasks through 1024 for goProConfigs. Example: mask 6
        // (2 + 4) keeps events and eventConfigs from the source, while mask 0 takes every flag
        // from the arguments.
        if ((mask & 1) != 0) {
            tasks = importSelections.tasks;
        }
        if ((mask & 2) != 0) {
            events = importSelections.events;
        }
        if ((mask & 4) != 0) {
            eventConfigs = importSelections.eventConfigs;
        }
        if ((mask & 8) != 0) {
            messages = importSelections.messages;
        }
        if ((mask & 16) != 0) {
            datastore = importSelections.datastore;
        }
        if ((mask & 32) != 0) {
            settings = importSelections.settings;
        }
        if ((mask & 64) != 0) {
            soundPrefs = importSelections.soundPrefs;
        }
        if ((mask & 128) != 0) {
            liftSensitivity = importSelections.liftSensitivity;
        }
        if ((mask & 256) != 0) {
            tracklogExportConfigs = importSelections.tracklogExportConfigs;
        }
        if ((mask & 512) != 0) {
            telegramConfiguredChats = importSelections.telegramConfiguredChats;
        }
        if ((mask & 1024) != 0) {
            goProConfigs = importSelections.goProConfigs;
        }
        // A new instance is returned each time.
        return new ImportSelections(tasks, events, eventConfigs, messages, datastore, settings, soundPrefs, liftSensitivity, tracklogExportConfigs, telegramConfiguredChats, goProConfigs);
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ImportSelections)) {
            return false;
        }
        ImportSelections importSelections = (ImportSelections) other;
        // Every flag must match; the class check rejects other types, null included.
        return this.tasks == importSelections.tasks && this.events == importSelections.events && this.eventConfigs == importSelections.eventConfigs && this.messages == importSelections.messages && this.datastore == importSelections.datastore && this.settings == importSelections.settings && this.soundPrefs == importSelections.soundPrefs && this.liftSensitivity == importSelections.liftSensitivity && this.tracklogExportConfigs == importSelections.tracklogExportConfigs && this.telegramConfiguredChats == importSelections.telegramConfiguredChats && this.goProConfigs == importSelections.goProConfigs;
    }

    @Override
    public final int hashCode() {
        // The hash is built as in ExportSelections: tasks times 31, then each flag folded in
        // through the helper with 31, and goProConfigs added last.
        int hash = ComposeNodeHelper.combineBooleanHash(ComposeNodeHelper.combineBooleanHash(ComposeNodeHelper.combineBooleanHash(ComposeNodeHelper.combineBooleanHash(ComposeNodeHelper.combineBooleanHash(ComposeNodeHelper.combineBooleanHash(ComposeNodeHelper.combineBooleanHash(ComposeNodeHelper.combineBooleanHash(ComposeNodeHelper.combineBooleanHash(Boolean.hashCode(this.tasks) * 31, 31, this.events), 31,
                this.eventConfigs), 31, this.messages), 31, this.datastore), 31, this.settings), 31, this.soundPrefs), 31, this.liftSensitivity), 31, this.tracklogExportConfigs), 31, this.telegramConfiguredChats);
        return Boolean.hashCode(this.goProConfigs) + hash;
    }

    @Override
    public final String toString() {
        // Names every flag in constructor order.
        return "ImportSelections(tasks=" + this.tasks + ", events=" + this.events + ", eventConfigs=" + this.eventConfigs + ", messages=" + this.messages + ", datastore=" + this.datastore + ", settings=" + this.settings + ", soundPrefs=" + this.soundPrefs + ", liftSensitivity=" + this.liftSensitivity + ", tracklogExportConfigs=" + this.tracklogExportConfigs + ", telegramConfiguredChats=" + this.telegramConfiguredChats + ", goProConfigs=" + this.goProConfigs + ")";
    }

    /**
     * Assignment follows the parameter order, which differs from the field declaration order, so
     * callers must pass the flags in this order.
     */
    public ImportSelections(boolean tasks, boolean events, boolean eventConfigs, boolean messages, boolean datastore, boolean settings, boolean soundPrefs, boolean liftSensitivity, boolean tracklogExportConfigs, boolean telegramConfiguredChats, boolean goProConfigs) {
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
