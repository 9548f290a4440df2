/*
 * Adds start, finish and queue time fields to the z_2 producer base; the constructor passes
 * consumer and context on and leaves all three at zero.
 */
package app.timing;

import com.facebook.imagepipeline.producers.m_2;
import com.facebook.imagepipeline.producers.w0;
import com.facebook.imagepipeline.producers.z_2;

public final class ProducerTiming extends z_2 {
    public long startTime;
    public long finishTime;
    public long queueTime;

    public ProducerTiming(m_2 consumer, w0 context) {
        super(consumer, context);
    }
}
