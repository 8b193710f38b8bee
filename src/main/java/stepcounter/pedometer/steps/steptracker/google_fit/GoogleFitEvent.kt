/*
 * Declares the sealed base type for Google Fit events, with no members.
 */
package stepcounter.pedometer.steps.steptracker.google_fit

sealed class GoogleFitEvent
