/*
 * Callback that receives one result, typed only as Object.
 */
package activity;

public interface ResultListener {
    void onResult(Object result);
}
