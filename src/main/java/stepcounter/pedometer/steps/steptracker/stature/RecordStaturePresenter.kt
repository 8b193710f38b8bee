/*
 * Moves stature records between the view and the repository: recordCurrentInfo saves the view's
 * current info, which may be null, and getGetCurrentInfo loads the most recent record into the
 * view.
 */
package stepcounter.pedometer.steps.steptracker.stature

class RecordStaturePresenter(
        private val view: RecordStatureContract.View?,
        private val repository: RecordStatureDataSourse = RecordStatureDefaultDataSource()
) : RecordStatureContract.Presenter {

    override fun recordCurrentInfo(){
        val info = view?.getCurrentInfo()
        repository.saveCurrentInfo(info,false)
    }

    override fun getGetCurrentInfo(){
        val recentInfo = repository.getRecentInfo()
        view?.setCurrentInfo(recentInfo)
    }

}
