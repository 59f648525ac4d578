package unnamed;

import java.util.Vector;

import khuongmaxspeed.WorkerThread;

final class TaskRunner implements Runnable, Job {
    private static volatile boolean running = false;

    public final void launch() {
        synchronized (TaskRunner.class) {
            if (running) {
                return;
            }
            running = true;
        }
        new WorkerThread(this).start();
    }

    public final void run() {
        int ownerId = TaskQueue.ownerId;
        Vector farmItems = TaskQueue.items;
        boolean hasFarmItem = false;

        for (int i = 0; i < farmItems.size(); ++i) {
            if (((Item) farmItems.elementAt(i)).state == 5)
            {
                ActionFlags.busy = true;
                ServerCommand.getInstance().useItem(ownerId, i);
                hasFarmItem = true;
            }
        }
        if (hasFarmItem) {
            DialogManager.show(Config.titles[2], Config.messages[1][4], new ResultHandler());
        } else {
            GameCanvas.showAlert(Config.notices[3]);
        }
        running = false;
    }
}
