package com.tallarix.swingbean.drawer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.UUID;

import javax.swing.Timer;

/**
 *a manager class which receives different tween objects, checks their state,
 * and ids a task is complete before removing them from a list
 */
public class AnimationManager implements ActionListener {

  /**
   * Both the timer period in milliseconds and the time each Tween adds per update. Animation time
   * therefore advances 10 per tick however late ticks arrive; a 0.5 second tween needs 50 ticks.
   */
  public static final int TIME_DELAY = 10;

  private static class Group {
    private final String groupID;
    private ArrayList<Tween> tweens;
    private IAnimationCallback callback;

    private Group(ArrayList<Tween> tweens,
                  String groupID, IAnimationCallback callback) {
      this.groupID = groupID;
      this.tweens = tweens;
      this.callback = callback;
    }
  }

  public interface IAnimationCallback {
    void animationComplete(String groupId);
  }

  private ArrayList<Group> groups = new ArrayList<Group>();
  /**
   * A Swing Timer fires actionPerformed on the event dispatch thread.
   */
  private Timer timer = new Timer(TIME_DELAY, this);

  /**
   * adds an individual tween callback.
   *
   * @param tween    a tween object
   * @param callback a callback object
   * @return the id of the tween group
   */
  public String addTween(Tween tween,
                         IAnimationCallback callback) {
    // A random UUID gives each single tween its own group id.
    String id = UUID.randomUUID().toString();
    ArrayList<Tween> group = new ArrayList<Tween>();
    group.add(tween);
    addTweenGroup(group, id, callback);
    return id;
  }

  /**
   * allows you to add multiple tweens at once
   *
   * @param group    an array of tweens
   * @param id       an id for all the tweens to be effected
   * @param callback a callback object
   */
  public void addTweenGroup(ArrayList<Tween> group,
                            String id,
                            IAnimationCallback callback) {
    // The caller's list is stored and finished tweens are removed from it. Duplicate ids and a
    // null callback are allowed. An empty list completes on the next tick.
    groups.add(new Group(group, id, callback));
    // Only started when idle, so adding during an animation does not reset the tick phase.
    if (!timer.isRunning()) {
      timer.restart();
    }
  }

  /**
   * The main function which loops through the list of tweens
   */
  @Override
  public void actionPerformed(ActionEvent e) {
    try {
      for(int j=0;j<groups.size();j++){
        Group group = groups.get(j);
        ArrayList<Tween> groupTweens = group.tweens;
        updateTweens(groupTweens);
        if(groupTweens.size()<=0) {
          if (group.callback != null) {
            group.callback.animationComplete(group.groupID);
          }
          // Step back after removal so the next group is not skipped.
          groups.remove(j);
          j--;
        }
      }
      // Stops when nothing is left; the next add starts it again.
      if(groups.size()<=0){
        timer.stop();
      }
    }catch(Exception error){
      // Groups stay in the list after an error, so the next add resumes them.
      error.printStackTrace();
      timer.stop();
    }
  }

  /**
   * Function for updating the tween arrays, also acts as a last line of defense
   * if any errors throw up
   */
  private void updateTweens(ArrayList<Tween> items) {
    try {
      for (int i = 0; i < items.size(); i++) {
        final Tween tween = items.get(i);
        tween.update();
        if (tween.getState() == Tween.COMPLETE) {
          items.remove(i);
          i--;
        }
      }
    } catch (Exception e) {
      // Errors are swallowed here. The remaining groups still get this tick, and the unfinished
      // group is not reported complete.
      timer.stop();
    }
  }
}
