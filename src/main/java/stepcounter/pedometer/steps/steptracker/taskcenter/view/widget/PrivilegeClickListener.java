/*
 * Callback with one method that receives a non-null task privilege name.
 */
package stepcounter.pedometer.steps.steptracker.taskcenter.view.widget;

import org.jetbrains.annotations.NotNull;

/**
 * DES：特权点击接口
 */
public interface PrivilegeClickListener {
  void gotoTaskPrileges(@NotNull String taskPrivilegeName);
}
