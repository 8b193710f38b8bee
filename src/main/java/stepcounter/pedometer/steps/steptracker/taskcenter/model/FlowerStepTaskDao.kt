/*
 * Reads and writes flower step task rows through the ORM held by DbHelper, where each row is keyed
 * by its task date and task type. The query methods return null when the ORM is absent, and the
 * date query also returns null for an empty date. insertOrUpdateStepBean first looks up the stored
 * row with queryOneFlowerStepBean to choose between update and insert. On update it carries over
 * the stored id and any stored step or coin values that the new bean leaves at zero.
 */
package stepcounter.pedometer.steps.steptracker.taskcenter.model

import android.text.TextUtils
import com.litesuits.orm.db.assit.QueryBuilder
import kotlin.jvm.JvmStatic
import stepcounter.pedometer.steps.steptracker.data.dao.db.DbHelper
import stepcounter.pedometer.steps.steptracker.taskcenter.model.bean.FlowerTaskBean
import stepcounter.pedometer.steps.steptracker.taskcenter.utils.DateUtils2

object FlowerStepTaskDao {
    @JvmStatic
    
    fun queryFlowerStepList(): ArrayList<FlowerTaskBean>? {
        // Both dates come from DateUtils2, so stored task_date values must use the same format to
        // match. The query keeps rows for either day that have not yet had their rewards
        // collected.
        val yesterday = DateUtils2.getYesterday()
        val today = DateUtils2.getToday()
        val builder = QueryBuilder(FlowerTaskBean::class.java)
                .where("(task_date = ? OR task_date = ?)", today, yesterday)
                .whereAppendAnd()
                .whereEquals("has_got_rewards", false)
        val orm = DbHelper.getInstance().orm
        return orm?.query(builder)
    }

    @JvmStatic
    
    fun queryFlowerStepListByDate(taskDate: String?): ArrayList<FlowerTaskBean>? {
        if (TextUtils.isEmpty(taskDate)) return null
        // The rows for one date are sorted by ascending target_step.
        val qa = QueryBuilder<FlowerTaskBean>(
                FlowerTaskBean::class.java).whereEquals("task_date", taskDate).appendOrderAscBy("target_step")

        val orm = DbHelper.getInstance().orm
        return orm?.query(qa)
    }

    @JvmStatic
    
    fun queryOneFlowerStepBean(taskDate: String?, taskType: String): FlowerTaskBean? {
        var bean: FlowerTaskBean? = null
        // If either key is empty, no query runs and null is returned.
        if (!TextUtils.isEmpty(taskDate) && !TextUtils.isEmpty(taskType)) {
            val builder = QueryBuilder(FlowerTaskBean::class.java)
                    .whereEquals("task_date", taskDate)
                    .whereAppendAnd()
                    .whereEquals("task_type", taskType)
            val orm = DbHelper.getInstance().orm
            val beans = orm?.query(builder)
            // When several rows share a date and type, only the first one returned is used.
            if (beans != null && beans.size > 0) bean = beans[0]
        }
        return bean
    }

    @JvmStatic
    fun insertOrUpdateStepBean(flowerStepTaskBean: FlowerTaskBean?): Boolean {
        var insertOrUpdateSuccess = false
        if (flowerStepTaskBean != null) {
            val date = flowerStepTaskBean.taskDate
            val type = flowerStepTaskBean.taskType
            //先进行查询 判断是插入还是更新
            val cache = queryOneFlowerStepBean(date, type)
            try {
                if (cache != null) { //更新
                    // Copying the stored id makes the update replace the existing row instead of
                    // adding a second one.
                    flowerStepTaskBean.id = cache.id
                    //做安全性判断
                    if (flowerStepTaskBean.doneStep == 0) {
                        flowerStepTaskBean.doneStep = cache.doneStep
                    }
                    if (flowerStepTaskBean.targetStep == 0) {
                        flowerStepTaskBean.targetStep = cache.targetStep
                    }
                    if (flowerStepTaskBean.rewardCoins == 0) {
                        flowerStepTaskBean.rewardCoins = cache.rewardCoins
                    }
                    DbHelper.getInstance().orm?.update(flowerStepTaskBean)
                } else { //插入
                    DbHelper.getInstance().orm?.insert(flowerStepTaskBean)
                }
                // This is reached whenever no exception was thrown; failures are only printed and
                // reported as false.
                insertOrUpdateSuccess = true
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return insertOrUpdateSuccess
    }

}
