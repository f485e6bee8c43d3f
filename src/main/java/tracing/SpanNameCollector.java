/*
 * Collects span names into a set through an abstract collector. The only implementation here,
 * returned by create, adds names under a lock on that set. SampleCounts holds two read-only count
 * maps: latency counts keyed by any object and error counts keyed by SpanSampleKey.Kind.
 */
package tracing;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import core.util.Preconditions2;
import spans.SpanSampleKey;

public abstract class SpanNameCollector {
  protected SpanNameCollector() {
  }

  static SpanNameCollector create() {
    return new InMemorySpanNames();
  }

  @Deprecated
  public abstract void addSpanNames(Collection<String> spanNames);

  private static final class InMemorySpanNames extends SpanNameCollector {
    private static final SampleCounts EMPTY_COUNTS;
    private final Set<String> spanNames;

    private InMemorySpanNames() {
      this.spanNames = new HashSet<>();
    }

    @Override
    public void addSpanNames(Collection<String> spanNames) {
      // A null collection is rejected before the lock is taken. Duplicate names collapse because
      // the store is a HashSet.
      Preconditions2.checkNotNull(spanNames, "spanNames");
      synchronized(this.spanNames) {
        this.spanNames.addAll(spanNames);
      }
    }

    static {
      // Built once when the class loads, from two empty maps, giving a SampleCounts with no
      // entries.
      Map emptyMap = Collections.EMPTY_MAP;
      EMPTY_COUNTS = SampleCounts.of(emptyMap, emptyMap);
    }
  }

  public abstract static class SampleCounts {
    SampleCounts() {
    }

    public abstract Map<Object, Integer> latencySampledCounts();

    public abstract Map<SpanSampleKey.Kind, Integer> errorSampledCounts();

    /**
     * A null map fails its check before any copy is made. Each copied map is wrapped as
     * unmodifiable.
     */
    public static SampleCounts of(Map<Object, Integer> numbersOfLatencySampledSpans, Map<SpanSampleKey.Kind, Integer> numbersOfErrorSampledSpans) {
      // Both maps are copied so later changes by the caller are not seen
      return new DefaultSampleCounts(
          Collections.unmodifiableMap(new HashMap<>(Preconditions2.checkNotNull(numbersOfLatencySampledSpans, "numbersOfLatencySampledSpans"))),
          Collections.unmodifiableMap(new HashMap<>(Preconditions2.checkNotNull(numbersOfErrorSampledSpans, "numbersOfErrorSampledSpans"))));
    }
  }
}
