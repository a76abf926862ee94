/*
 * ViewModel holding two LiveData values for the home screen: a media count wrapped in
 * FragmentHomeData, and banner data. Each is updated with postValue from a newly started thread.
 * Count updates carry a sequence number from countPostSeq, so an older thread that runs late does
 * not post over a newer value.
 */
package com.sylevia.assistant.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.concurrent.atomic.AtomicInteger;

import com.sylevia.assistant.domain.FragmentHomeBannerData;
import com.sylevia.assistant.domain.FragmentHomeData;

public class HomeFragmentVm extends ViewModel {
    public MutableLiveData<FragmentHomeBannerData> fragmentHomeBannerData = new MutableLiveData<>();
    private MutableLiveData<FragmentHomeData> fragmentHomeData = new MutableLiveData<>();
    private final AtomicInteger countPostSeq = new AtomicInteger();

    public void doChangeNewCountData(Integer allMediaCount) {
        newThreadToPostValue(allMediaCount);
    }

    private void newThreadToPostValue(Integer allMediaCount) {
        // The sequence is taken on the calling thread, so call order decides which update is
        // newest. For example, calls with 5 then 7 get seq 1 and 2; if thread 1 reaches the check
        // after the second call, get() returns 2 and 5 is never posted.
        final int seq = countPostSeq.incrementAndGet();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                FragmentHomeData homeData = new FragmentHomeData(allMediaCount);
                // 在子线程中更新 fragmentHomeData 的值
                synchronized (countPostSeq) {
                    if (seq == countPostSeq.get()) {
                        fragmentHomeData.postValue(homeData);
                    }
                }
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }
    public void doBannerRespChange(FragmentHomeBannerData bannerData) {

        if (null != fragmentHomeBannerData) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // postValue hands the value to the main thread; if two posts land before it
                    // runs, only the last one is delivered.
                    fragmentHomeBannerData.postValue(bannerData);
                }
            }).start();
        }
    }

    public MutableLiveData<FragmentHomeData> getFragmentHomeData() {
        return fragmentHomeData;
    }
    public MutableLiveData<FragmentHomeBannerData> getFragmentHomeBannerData() {
        return fragmentHomeBannerData;
    }
}
