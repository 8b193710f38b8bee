/*
 * Event that carries where a Google Fit request came from.
 */
package stepcounter.pedometer.steps.steptracker.google_fit

class RequestGoogleFit(val from: GFRecorder.RequestGoogleFitFrom) : GoogleFitEvent()
