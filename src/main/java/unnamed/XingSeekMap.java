/*
 * Converts between playback time and byte position inside a data region that starts at dataStart.
 * It uses an optional 100-entry table in which entry k gives the byte offset at k percent of the
 * duration, as a fraction of 256. Both directions interpolate linearly between neighbouring
 * entries, with 256 as the implicit end after entry 99. Without a table, time lookups return 0 and
 * seeks always go to dataStart + minPosition.
 */
package unnamed;

import com.google.common.base.Preconditions;

public final class XingSeekMap implements StreamSeeker {
   public final long dataStart;
   public final int minPosition;
   public final long durationUs;
   public final int bitrate;
   public final long dataSize;
   public final long[] seekTable;
   public final long dataEnd;

   public XingSeekMap(long dataStart, int minPosition, long durationUs, int bitrate, long dataSize, long[] seekTable) {
      this.dataStart = dataStart;
      this.minPosition = minPosition;
      this.durationUs = durationUs;
      this.bitrate = bitrate;
      this.dataSize = dataSize;
      this.seekTable = seekTable;
      long end;
      // A dataSize of -1 means the length is unknown, so the end position is unknown too.
      if (dataSize != -1L) {
         end = dataStart + dataSize;
      } else {
         end = -1L;
      }

      this.dataEnd = end;
   }

   @Override
   public final long getTimeUs(long position) {
      long offset = position - this.dataStart;
      // Offsets at or before minPosition map to time 0.
      if (this.isSeekable() && offset > this.minPosition) {
         long[] table = Preconditions.checkNotNull(this.seekTable);
         // the table maps each percent of the duration to a byte fraction scaled to 256
         double scaled = offset * 256.0 / this.dataSize;
         // The index of the last table entry not above scaled picks the percent segment to
         // interpolate within.
         int index = MediaMath.floorIndex(table, (long)scaled, true);
         long duration = this.durationUs;
         long startUs = index * duration / 100L;
         long startValue = table[index];
         long nextIndex = index + 1;
         long endUs = nextIndex * duration / 100L;
         long endValue;
         if (index == 99) {
            endValue = 256L;
         } else {
            endValue = table[index + 1];
         }

         // Equal neighbouring entries would divide by zero, so such a segment maps to its start
         // time.
         double fraction = startValue == endValue ? 0.0 : (scaled - startValue) / (endValue - startValue);
         return startUs + Math.round(fraction * (endUs - startUs));
      } else {
         return 0L;
      }
   }

   @Override
   public final long getDataEndPosition() {
      return this.dataEnd;
   }

   @Override
   public final boolean isSeekable() {
      return this.seekTable != null;
   }

   @Override
   public final SeekPointPair getSeekPoints(long time) {
      if (!this.isSeekable()) {
         SeekPosition start = new SeekPosition(0L, this.dataStart + this.minPosition);
         return new SeekPointPair(start, start);
      } else {
         long timeUs = MediaMath.clamp(time, 0L, this.durationUs);
         // e.g. durationUs 10,000,000 and time 2,500,000 give percent 25.0, interpolating between
         // table[25] and table[26] at fraction 0.
         double percent = timeUs * 100.0 / this.durationUs;
         double scaled = 0.0;
         if (percent <= 0.0) {
            scaled = 0.0;
         } else if (percent >= 100.0) {
            scaled = 256.0;
         } else {
            int index = (int)percent;
            long[] table = Preconditions.checkNotNull(this.seekTable);
            double startValue = table[index];
            double endValue;
            if (index == 99) {
               endValue = 256.0;
            } else {
               endValue = table[index + 1];
            }

            scaled = startValue + (endValue - startValue) * (percent - index);
         }

         scaled /= 256.0;
         long position = Math.round(scaled * this.dataSize);
         // The clamp keeps the target between minPosition and dataSize - 1 bytes past dataStart.
         position = this.dataStart + MediaMath.clamp(position, this.minPosition, this.dataSize - 1L);
         SeekPosition point = new SeekPosition(timeUs, position);
         return new SeekPointPair(point, point);
      }
   }

   @Override
   public final int getAverageBitrate() {
      return this.bitrate;
   }

   @Override
   public final long getDurationUs() {
      return this.durationUs;
   }
}
