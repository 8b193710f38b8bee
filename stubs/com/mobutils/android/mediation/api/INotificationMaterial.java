/* Stand-in for the mobutils ad mediation SDK (com.mobutils.android, not served by any registry): a notification ad material (type only). */
package com.mobutils.android.mediation.api;

public interface INotificationMaterial {
}
