/*
 * Sets the owner's progress view to 100 and stopped, then has the owner inject its map image.
 */
package au.com.welvavan.evie.fragments;

class ImageDisplayRunnable implements Runnable {

    final MappingFragment owner;

    ImageDisplayRunnable(MappingFragment parent) {
        owner = parent;
    }

    @Override
    public void run() {

        owner.loadingView.setCurrent(100);
        owner.loadingView.setRunning(false);

        owner.showImage();
    }
}
