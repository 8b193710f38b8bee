/*
 * Picks four distinct avatar drawables in random order from a fixed set of 15 resources, by
 * shuffling the whole list and keeping its first four.
 */
package stepcounter.pedometer.steps.steptracker.clockin

import java.util.ArrayList
import java.util.Collections
import stepcounter.pedometer.steps.steptracker.R

class RandomHelper {

    companion object {
        fun getRandomList() : MutableList<Int>  {
            val list = ArrayList<Int>()
            list.add(R.drawable.clock_in_user1)
            list.add(R.drawable.clock_in_user2)
            list.add(R.drawable.clock_in_user3)
            list.add(R.drawable.clock_in_user4)
            list.add(R.drawable.clock_in_user5)
            list.add(R.drawable.clock_in_user6)
            list.add(R.drawable.clock_in_user7)
            list.add(R.drawable.clock_in_user8)
            list.add(R.drawable.clock_in_user9)
            list.add(R.drawable.clock_in_user10)
            list.add(R.drawable.clock_in_user12)
            list.add(R.drawable.clock_in_user13)
            list.add(R.drawable.clock_in_user14)
            list.add(R.drawable.clock_in_user15)
            list.add(R.drawable.clock_in_user16)
            Collections.shuffle(list)
            // subList returns a view backed by the shuffled ArrayList, so changes to the result
            // write through to it; taking four needs at least four entries added above.
            return list.subList(0, 4)
        }
    }
}
