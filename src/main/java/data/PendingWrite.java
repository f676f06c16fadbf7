package data;

/**
 * One write of a TaskBatch.
 */
public final class PendingWrite {
}
