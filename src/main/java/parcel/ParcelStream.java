/*
 * Reads and writes tagged, length-prefixed fields in an Android Parcel. Reads move position
 * forward through seekField, bounded by endPosition. Writes call beginField once per field, and
 * each call back-fills the length of the previous field from the start offset saved in sparse.
 * subStream opens a child reader on the same Parcel that shares the three caches and adds two
 * spaces to prefix.
 */
package parcel;

import android.os.Parcel;
import android.util.SparseIntArray;

import collection.CompactMap;

public final class ParcelStream extends ParcelBase {
    public final Parcel parcel;
    public final int startPosition;
    public final int endPosition;
    public final SparseIntArray sparse;
    public int position;
    public int currentTag = -1;
    public int openKey    = -1;
    public final String prefix;

    public ParcelStream(Parcel parcel) {
        this(parcel, parcel.dataPosition(), parcel.dataSize(), "", new CompactMap(0), new CompactMap(0), new CompactMap(0));
    }

    @Override
    public ParcelStream subStream() {
        var parcel2 = parcel;
        var dataPos = parcel2.dataPosition();
        var position2 = position;
        // Before any read, the child runs to this stream's end; otherwise it stops at the current
        // position.
        position2 = (position == startPosition) ? endPosition : position2;
        final var copy  = new ParcelStream(
                parcel2, dataPos, position2,
                prefix + "  ",
                readCache,
                writeCache,
                typeCache
        );

        return copy;
    }

    // Fields are stored as [length, tag, data]; skips ahead until the tag matches.
    @Override
    public boolean seekField(int tag) {
        while (position < endPosition) {
            // Tags compare as decimal strings, so with current tag 10 and wanted tag 9, "10" sorts
            // before "9" and scanning continues.
            final var len = String.valueOf(currentTag).compareTo(String.valueOf(tag));
            if (currentTag == tag) return true;
            if (len > 0)  return false;

            parcel.setDataPosition(position);
            final var field = parcel.readInt();
            currentTag = parcel.readInt();
            // The stored length counts from the length word itself, so position lands on the next
            // field's length word.
            position += field;
        }
        return currentTag == tag;
    }

    // Writes the length of the previously open field, then opens a new one.
    @Override
    public void beginField(int tag) {
        var key = openKey;
        final var ref = sparse;

        if (key >= 0) {
            final var offset = ref.get(key);
            key = parcel.dataPosition();
            parcel.setDataPosition(offset);
            // For a field opened at offset 40 with the write head now at 60, this writes 20, which
            // includes the two header ints.
            parcel.writeInt(key - offset);
            parcel.setDataPosition(key);
        }
        openKey = tag;
        ref.put(tag, parcel.dataPosition());
        // A zero placeholder stays until the next beginField rewrites it.
        parcel.writeInt(0);
        parcel.writeInt(tag);
    }

    public ParcelStream(Parcel parcel, int startPosition, int endPosition, String prefix,
                        CompactMap readCache, CompactMap writeCache, CompactMap typeCache) {
        super(readCache, writeCache, typeCache);
        this.parcel = parcel;
        this.startPosition = startPosition;
        this.endPosition   = endPosition;
        this.sparse        = new SparseIntArray();
        this.position      = startPosition;
        this.prefix        = prefix;
    }
}
