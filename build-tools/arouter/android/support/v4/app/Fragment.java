package android.support.v4.app;

/**
 * Compile-time only, on the source path of the step that runs ARouter's route processor: the processor
 * looks this old support-library class up and fails without it. The app has no support-library fragments,
 * and the class is never compiled into it.
 */
public class Fragment {
}
