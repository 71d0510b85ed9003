package coroutines;

/**
 * The continuation that a suspending call resumes.
 */
public interface Resumable {
}
