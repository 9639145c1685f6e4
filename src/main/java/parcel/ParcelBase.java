package parcel;

import collection.CompactMap;

/**
 * A stream of tagged fields; the three caches are shared with its sub-streams.
 */
public abstract class ParcelBase {
    public final CompactMap readCache;
    public final CompactMap writeCache;
    public final CompactMap typeCache;

    public ParcelBase(CompactMap readCache, CompactMap writeCache, CompactMap typeCache) {
        this.readCache = readCache;
        this.writeCache = writeCache;
        this.typeCache = typeCache;
    }

    /**
     * A stream over the part of the data that starts at the current position.
     */
    public abstract ParcelBase subStream();

    /**
     * Moves to the field with the given tag; false when it is not found.
     */
    public abstract boolean seekField(int tag);

    /**
     * Starts writing a field with the given tag.
     */
    public abstract void beginField(int tag);
}
