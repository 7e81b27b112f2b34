package com.renlarix.seremani.Utils

import android.app.Activity

import com.getkeepsafe.taptargetview.TapTarget
import com.getkeepsafe.taptargetview.TapTargetSequence

class MaterialIntro {

    companion object {


        /**
        activity: here the activity can be the fragment activity or the main  activity
         */

        fun showIntroSequence(context: Activity,targets: List<TapTarget>) {
            // Targets are shown one at a time in list order, starting at once. The listener
            // callbacks are empty, so finishing or cancelling the sequence triggers nothing here.
            TapTargetSequence(context).targets(targets).listener(object : TapTargetSequence.Listener {
                // This listener will tell us when interesting(tm) events happen in regards
                // to the sequence
                override fun onSequenceFinish() {
                    //on sequence finish

                }

                fun onSequenceStep(lastTarget: TapTarget) {

                }

                override fun onSequenceStep(lastTarget: TapTarget?, targetClicked: Boolean) {

                }

                override fun onSequenceCanceled(lastTarget: TapTarget) {

                }

            }).start()
        }
    }
}
