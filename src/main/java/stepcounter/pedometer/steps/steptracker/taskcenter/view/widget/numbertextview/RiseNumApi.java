/*
 * Operations for a text view that animates from a starting number to a target number, with
 * formatting, duration and an end callback.
 */
package stepcounter.pedometer.steps.steptracker.taskcenter.view.widget.numbertextview;

/**
 * DES：文本api
 */
public interface RiseNumApi {

  void start();

  void setNumber(int number);

  void setNumber(float number);

  void setFromNumber(float number);

  void setDuration(long duration);

  void setPrefix(String prefix);

  void setSuffix(String suffix);

  void setOnEndListener(RiseNumTextView.OnEndListener listener);
}
