package unnamed;

import khuongmaxspeed.WorkerThread;

final class EventRunner implements Runnable, Job {
    public final void launch() {
        new WorkerThread(this).start();
   }

    public static void removeEvent(int id) {
        for (int i = 0; i < GameScreen.events.size(); i++) {
            PendingEvent ee = (PendingEvent) GameScreen.events.elementAt(i);
            if (ee.type == 8 && ee.eventId == id) {
                GameScreen.events.removeElement(ee);
                break;
            }
        }
    }

    public final void run() {
        for (int i = 0; i < TaskQueue.tasks.size(); i++) {
            Task task = (Task) TaskQueue.tasks.elementAt(i);
            TaskInfo info = TaskTable.getInfo(task.typeId);
            if (task.pending <= 0) {
                continue;
            }
            if ((task.typeId == 50) || (task.typeId == 51) || (task.typeId == 55) || (task.typeId == 56)) {
                task.pending = 0;
                if (info.mode == 1) {
                    ServerCommand.getInstance().collect(TaskQueue.ownerId, task.id);
                    removeEvent(-50);
                }
                if (info.mode == 2) {
                    ServerCommand.getInstance().collect(TaskQueue.ownerId, task.id);
                    removeEvent(-51);
                }
            }
        }
    }
}
