/*
 * Holds two untyped slots, primary and secondary, whose contents are chosen by the constructor.
 * Each method casts the slots to the types it expects, so it works only on an instance built for
 * it. Uses include lazily applying spans to text; an int-array position map that shifts a list of
 * callbacks whose positions follow insertions and removals; a Room query for dependent work ids;
 * typeface-result dispatch onto an executor; keyed registration maps that accept a repeat only
 * when it is equal; and failure delivery from two synchronized maps.
 */
package work.database;

import emoji.SpanInfo;
import emoji.ActivityAction;
import emoji.ButtonContents;
import emoji.LiftDetector;

import air3.air3xctaddon.Export.SmsPermissionChecker;

import android.database.Cursor;
import android.util.SparseIntArray;
import android.text.Spannable;
import android.text.SpannableString;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.work.impl.WorkDatabase_Impl;

import api.ResultSink;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;

import config.DefaultLookup;
import config.SpanCreator;

import font.TypefaceResult;

import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.WeakHashMap;

import layout.LocationFailureCallback;

import primitives.TargetPrimitive;

import tasks.IndexedRunnable;

import wrappers.WrapperEntry;

/**
 * Two-slot holder whose slots carry different data depending on how it was constructed.
 */
public final class MixedStore implements LiftDetector {

    public Object primary;
    public Object secondary;


    public MixedStore(Object primary, Object secondary) {
        this.primary = primary;
        this.secondary = secondary;
    }

    /**
     * Code 4 creates the two plain maps that the register methods use. Code 5 creates the
     * synchronized weak maps that notifyFailure locks. Code 6 pairs a SparseIntArray with
     * DefaultLookup.INSTANCE. Any other code leaves both slots as empty immutable lists.
     */
    public MixedStore(int i) {
        switch (i) {
            case 4:
                this.primary = new HashMap();
                this.secondary = new HashMap();
                break;
            case 5:
                this.primary = Collections.synchronizedMap(new WeakHashMap());
                this.secondary = Collections.synchronizedMap(new WeakHashMap());
                break;
            case 6:
                DefaultLookup defaultLookup = DefaultLookup.INSTANCE;
                this.primary = new SparseIntArray();
                this.secondary = defaultLookup;
                break;
            default:
                this.primary = Collections.EMPTY_LIST;
                this.secondary = Collections.EMPTY_LIST;
                break;
        }
    }

    /**
     * Copies both maps, so later registrations change only this holder's maps.
     */
    public MixedStore(com.google.crypto.tink.internal.n registry) {
        this.primary = new HashMap(registry.a);
        this.secondary = new HashMap(registry.b);
    }

    public MixedStore() {
    }

    @Override // emoji.LiftDetector
    public boolean applySpan(CharSequence charSequence, int start, int end, SpanInfo spanInfo) {
        // When bit 4 of the flags is set, the call reports success without touching the text.
        if ((spanInfo.flags & 4) > 0) {
            return true;
        }
        // Created on first use. Text that is already Spannable is wrapped directly; any other text
        // is copied into a SpannableString first.
        if (((ButtonContents) this.primary) == null) {
            this.primary = new ButtonContents(charSequence instanceof Spannable ? (Spannable) charSequence : new SpannableString(charSequence));
        }
        SpanCreator spanCreator = (SpanCreator) this.secondary;
        // The secondary slot must hold a SpanCreator even though it is not otherwise used here; if
        // it is null, the call fails before any span is added.
        Objects.requireNonNull(spanCreator);
        ((ButtonContents) this.primary).setSpan(new ActivityAction(spanInfo), start, end, 33);
        return true;
    }

    @Override // emoji.LiftDetector
    public Object getSpannable() {
        // Returns null until applySpan has created the wrapper.
        return (ButtonContents) this.primary;
    }

    public void reset() {
        int[] data = (int[]) this.primary;
        if (data != null) {
            // -1 marks an empty slot in the position map. The callback list is dropped as well.
            Arrays.fill(data, -1);
        }
        this.secondary = null;
    }

    public void ensureCapacity(int i) {
        int[] data = (int[]) this.primary;
        if (data == null) {
            // The first allocation has at least 11 slots; for example, i = 3 gives 11. Afterwards
            // index i is always valid.
            int[] created = new int[Math.max(i, 10) + 1];
            this.primary = created;
            Arrays.fill(created, -1);
            return;
        }
        if (i >= data.length) {
            int length = data.length;
            // Doubles the length until it exceeds i. With 11 slots and i = 30 the length goes 11,
            // 22, 44, and the new tail is filled with -1.
            while (length <= i) {
                length *= 2;
            }
            this.primary = new int[length];
            System.arraycopy(data, 0, (int[]) this.primary, 0, data.length);
            int[] grown = (int[]) this.primary;
            Arrays.fill(grown, data.length, grown.length, -1);
        }
    }

    public ArrayList getDependentWorkIds(String str) {
        RoomDatabase workDatabase_Impl = (WorkDatabase_Impl) this.primary;
        RoomSQLiteQuery roomSQLiteQueryAcquire = RoomSQLiteQuery.acquire("SELECT work_spec_id FROM dependency WHERE prerequisite_id=?", 1);
        // A null id binds SQL NULL, which equals no prerequisite_id, so the result is empty.
        if (str == null) {
            roomSQLiteQueryAcquire.bindNull(1);
        } else {
            roomSQLiteQueryAcquire.bindString(1, str);
        }
        workDatabase_Impl.assertNotSuspendingTransaction();
        Cursor cursorQuery = DBUtil.query(workDatabase_Impl, roomSQLiteQueryAcquire, false, null);
        try {
            ArrayList arrayList = new ArrayList(cursorQuery.getCount());
            while (cursorQuery.moveToNext()) {
                arrayList.add(cursorQuery.isNull(0) ? null : cursorQuery.getString(0));
            }
            return arrayList;
        } finally {
            cursorQuery.close();
            roomSQLiteQueryAcquire.release();
        }
    }

    public void insertSpace(int i, int count) {
        int[] data = (int[]) this.primary;
        // Does nothing when no map exists or the position lies past its end.
        if (data == null || i >= data.length) {
            return;
        }
        int end = i + count;
        ensureCapacity(end);
        int[] current = (int[]) this.primary;
        // Shifts the tail right by count; the last count values fall off the end. For [a,b,c,d]
        // with i=1 and count=2 the result is [a,-1,-1,b] once the gap is filled.
        System.arraycopy(current, i, current, end, current.length - i - count);
        Arrays.fill((int[]) this.primary, i, end, -1);
        ArrayList arrayList = (ArrayList) this.secondary;
        if (arrayList != null) {
            // Every callback at or after i moves up by count.
            for (int size = arrayList.size() - 1; size >= 0; size--) {
                LocationFailureCallback locationFailureCallback = (LocationFailureCallback) ((ArrayList) this.secondary).get(size);
                int position = locationFailureCallback.position;
                if (position >= i) {
                    locationFailureCallback.position = position + count;
                }
            }
        }
    }

    public void removeSpace(int i, int count) {
        int[] data = (int[]) this.primary;
        if (data == null || i >= data.length) {
            return;
        }
        int end = i + count;
        ensureCapacity(end);
        int[] current = (int[]) this.primary;
        // Shifts the tail left over the removed range, then fills the freed count slots at the end
        // with -1.
        System.arraycopy(current, end, current, i, current.length - i - count);
        int[] updated = (int[]) this.primary;
        Arrays.fill(updated, updated.length - count, updated.length, -1);
        ArrayList arrayList = (ArrayList) this.secondary;
        if (arrayList != null) {
            // The loop runs backwards so that remove(size) does not skip entries. For i=2 and
            // count=3, callbacks at positions 2 to 4 are dropped, and one at 7 moves to 4.
            for (int size = arrayList.size() - 1; size >= 0; size--) {
                LocationFailureCallback locationFailureCallback = (LocationFailureCallback) ((ArrayList) this.secondary).get(size);
                int position = locationFailureCallback.position;
                if (position >= i) {
                    if (position < end) {
                        ((ArrayList) this.secondary).remove(size);
                    } else {
                        locationFailureCallback.position = position - count;
                    }
                }
            }
        }
    }

    public void dispatchTypeface(TypefaceResult result) {
        androidx.core.os.f_2 executor = (androidx.core.os.f_2) this.secondary;
        SmsPermissionChecker callback = (SmsPermissionChecker) this.primary;
        int code = result.resultCode;
        // Result code 0 delivers the typeface; any other code is passed on as a failure. Both are
        // run on the executor in the secondary slot.
        if (code == 0) {
            executor.execute(new IndexedRunnable(18, callback, result.typeface));
        } else {
            executor.execute(new com.google.android.material.datepicker.g(callback, code, 2));
        }
    }

    public void registerPrimitiveConstructor(com.google.crypto.tink.internal.l_2 constructor) throws GeneralSecurityException {
        HashMap map = (HashMap) this.primary;
        com.google.crypto.tink.internal.m_2 index = new com.google.crypto.tink.internal.m_2(constructor.a, TargetPrimitive.class);
        if (!map.containsKey(index)) {
            map.put(index, constructor);
            return;
        }
        com.google.crypto.tink.internal.l_2 existing = (com.google.crypto.tink.internal.l_2) map.get(index);
        // Re-registering under an existing key succeeds only when the two constructors are equal
        // in both directions; otherwise the first registration stays and the call throws.
        if (!existing.equals(constructor) || !constructor.equals(existing)) {
            throw new GeneralSecurityException("Attempt to register non-equal PrimitiveConstructor object for already existing object of type: " + index);
        }
    }

    public void registerWrapper(WrapperEntry wrapper) throws GeneralSecurityException {
        HashMap map = (HashMap) this.secondary;
        // Rejects null before the input class is read.
        if (wrapper == null) {
            throw new NullPointerException("wrapper must be non-null");
        }
        Class inputClass = wrapper.getInputClass();
        if (!map.containsKey(inputClass)) {
            map.put(inputClass, wrapper);
            return;
        }
        WrapperEntry existing = (WrapperEntry) map.get(inputClass);
        if (!existing.equals(wrapper) || !wrapper.equals(existing)) {
            throw new GeneralSecurityException("Attempt to register non-equal PrimitiveWrapper object or input class object for already existing object of type".concat(String.valueOf(inputClass)));
        }
    }

    public void notifyFailure(boolean force, Status status) {
        Map map;
        HashMap map2;
        // Each map is copied while its own lock is held, so the loops below iterate snapshots
        // without locking and are not affected by concurrent changes.
        synchronized (((Map) this.primary)) {
            map = new HashMap((Map) this.primary);
        }
        synchronized (((Map) this.secondary)) {
            map2 = new HashMap((Map) this.secondary);
        }
        for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
            // An entry is due when force is set or its Boolean value is true.
            if (force || ((Boolean) entry.getValue()).booleanValue()) {
                // A due entry of this map always ends in a ClassCastException.
                Objects.requireNonNull(entry.getKey());
                throw new ClassCastException();
            }
        }
        for (Map.Entry entry2 : (Set<Map.Entry>) map2.entrySet()) {
            if (force || ((Boolean) entry2.getValue()).booleanValue()) {
                ((ResultSink) entry2.getKey()).setException(new ApiException(status));
            }
        }
    }
}
