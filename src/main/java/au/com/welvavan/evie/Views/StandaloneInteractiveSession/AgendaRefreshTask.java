/*
 * Every 30 seconds, refreshes each agenda item's on-now state and then reposts itself on the
 * agenda's handler, so it keeps repeating until that handler drops it.
 */
package au.com.welvavan.evie.Views.StandaloneInteractiveSession;

class AgendaRefreshTask implements Runnable {

    final AgendaView agendaView;

    AgendaRefreshTask(AgendaView agendaView) {
        this.agendaView = agendaView;
    }

    @Override
    public void run() {
        for(int i = 0; i < agendaView.agendaItems.size(); i++) agendaView.agendaItems.get(i).updateOnNowState();
        agendaView.handler.postDelayed(this, 30 * 1000);
    }
}
