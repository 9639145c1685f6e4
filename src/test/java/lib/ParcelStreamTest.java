/*
 * Writes tagged fields into a Parcel, rewinds it and finds them again by tag. It shows that
 * seeking only moves forward and that a substream shares the caches of its parent.
 */
package lib;

import static org.junit.Assert.*;

import android.os.Parcel;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import parcel.ParcelStream;

@RunWith(RobolectricTestRunner.class)
public class ParcelStreamTest {
    @Test
    public void fieldsAreFoundAgainInTagOrder() {
        Parcel p = Parcel.obtain();
        ParcelStream w = new ParcelStream(p);
        w.beginField(1);
        p.writeInt(10);
        w.beginField(2);
        p.writeInt(20);
        // The third tag has no value after it.
        w.beginField(3);
        // Rewinding lets the reader start from the first tag.
        p.setDataPosition(0);

        ParcelStream r = new ParcelStream(p);
        assertTrue(r.seekField(1));
        assertEquals(10, p.readInt());
        assertTrue(r.seekField(2));
        assertEquals(20, p.readInt());
        // Tag 1 lies behind the current one, so the search stops.
        assertFalse(r.seekField(1));

        // The substream shares the same cache instances as its parent rather than holding copies.
        ParcelStream sub = r.subStream();
        assertSame(r.readCache, sub.readCache);
        assertSame(r.writeCache, sub.writeCache);
        assertSame(r.typeCache, sub.typeCache);
        p.recycle();
    }
}
