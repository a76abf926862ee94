/*
 * Bound service that runs scans on a long-lived service pool and gives each scan its own inner
 * worker pool. Callers bind, get the instance through LocalBinder, then call scan. scan makes sure
 * the service pool exists, refuses while tasks are still queued, and submits a task that runs
 * searchTencent on the options and then shuts the inner pool down. Ending is reported through
 * EventBus. The inner pool posts an end event carrying the caller's id when it terminates, and the
 * service pool posts one with what 10086 when it terminates.
 */
package com.sylevia.assistant.threadpool.core;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.sylevia.assistant.BaseApplication;

import org.greenrobot.eventbus.EventBus;

public class MsgTranserService extends Service {

    private final IBinder mBinder = new LocalBinder();//通过binder实现调用者client与service之间的通信

    public class LocalBinder extends Binder {
        public MsgTranserService getService() {
            return MsgTranserService.this;
        }
    }

    /**
     * Created lazily by initPool and recreated once it has terminated. scan also hands it to the
     * options object.
     */
    private MyThreadPoolExecutor serviceRunPool;

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;//bindService之后，extends Binder的实现类，多了一根连接线，可以直接调用实现类的方法。
    }

    /**
     * Must run on a thread with a Looper, such as the main thread, because it shows a Toast. It
     * returns false without scanning while tasks wait in the service queue. A scan that is running
     * but no longer queued does not count, so a new one is accepted and queues behind it, because
     * the pool has one core thread.
     */
    public boolean scan(int scanType, int exceId, WxScanMsgOptions wxScanMsgOptions) {
        initPool();
        if (serviceRunPool.getQueue().size() != 0) {
            Toast.makeText(this, "现在服务中解析剩余：" + serviceRunPool.getQueue().size(), Toast.LENGTH_LONG).show();
            return false;
        }
        BaseApplication baseApplication = (BaseApplication) getApplication();
        //先判断内部池是否存在
        if (wxScanMsgOptions.pool == null) {
            // The inner pool is made only when the options have none. With 4 requested it runs up
            // to 4 threads, fewer on devices with fewer cores, over a queue of 16.
            wxScanMsgOptions.pool = ThreadManager.getPrototypePool(4, 16, new MonitorThread() {
                @Override
                public void afterExecute(MyThreadPoolExecutor myThreadPoolExecutor, Runnable r, Throwable t) {
                    if (t != null) {
                        t.printStackTrace();
                    }
                }

                @Override
                public void terminated(MyThreadPoolExecutor myThreadPoolExecutor) {
                    // terminated fires after shutdown, once every queued inner task has finished.
                    // So this event marks the end of all work for exceId.
                    WxMsgEvent event = new WxMsgEvent(exceId, null);
                    event.isEnd = true;
                    EventBus.getDefault().post(event);
                }
            });
        }
        wxScanMsgOptions.serviceRunPool = serviceRunPool;
        // scanType is set inside the task, just before searchTencent, so the value from this call
        // is the one the search sees.
        this.serviceRunPool.submit(new Runnable() {
            @Override
            public void run() {
                wxScanMsgOptions.isAllRefresh = true;
                try {
                    wxScanMsgOptions.scanType = scanType;
                    wxScanMsgOptions.searchTencent();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached even when the search throws an Exception, so the inner pool can still
                // terminate and post its end event.
                wxScanMsgOptions.pool.shutdown();//关闭内部池
            }
        });
        return true;
    }

    /**
     * Keeps a live pool and builds a new one only when the field is null or the old pool has
     * terminated. A pool that is shut down but still finishing tasks is kept. Both branches build
     * the same pool: up to one thread per CPU core and a queue of 200000.
     */
    public void initPool() {
        //先判断类属性对象是否存在
        if (this.serviceRunPool != null) {
            //再判断服务进程池是否已经关闭
            if (this.serviceRunPool.isTerminated()) {
                //服务进程池已关闭，重新创建
                this.serviceRunPool = ThreadManager.getPrototypePool(Runtime.getRuntime().availableProcessors(), 200000, new MonitorThread() {
                    @Override
                    public void afterExecute(MyThreadPoolExecutor myThreadPoolExecutor, Runnable r, Throwable t) {
                        if (t != null) {
                            t.printStackTrace();
                        }
                    }

                    @Override
                    public void terminated(MyThreadPoolExecutor myThreadPoolExecutor) {
                        Log.d("xxxx", "服务的池关闭了");
                        WxMsgEvent event = new WxMsgEvent(10086, null);
                        event.isEnd = true;
                        EventBus.getDefault().post(event);
                    }
                });
            }
            //进程池存在，直接返回
        } else {
            //首次创建服务进程池
            this.serviceRunPool = ThreadManager.getPrototypePool(Runtime.getRuntime().availableProcessors(), 200000, new MonitorThread() {
                @Override
                public void afterExecute(MyThreadPoolExecutor myThreadPoolExecutor, Runnable r, Throwable t) {
                    if (t != null) {
                        t.printStackTrace();
                    }
                }

                @Override
                public void terminated(MyThreadPoolExecutor myThreadPoolExecutor) {
                    Log.d("xxxx", "服务的池关闭了");
                    WxMsgEvent event = new WxMsgEvent(10086, null);
                    event.isEnd = true;
                    EventBus.getDefault().post(event);
                }
            });
        }
    }

}
