/*
 * Holds the state of one flashcard being edited: a question side and an answer side, each tied to
 * an EditText and an SvgImageView. It pushes changes to an ItemActions listener. A card is new
 * while questionId is -1. loadFromQuestion or restoreState fill the sides, and refreshViews shows
 * either local bitmaps or images loaded from URLs by Glide. For a saved card, image edits go to
 * the listener at once and saveChanges sends the texts and the modified images; for a new card,
 * everything waits for one addCard call.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;

import com.obvono.common.control.SvgImageView;

import java.util.List;

public class FlashcardEditorHelper {
  public enum Side {Question, Answer}
  /**
   * Per-side state. imageId -1 means no stored image. modified is set when a bitmap is chosen
   * locally and cleared by resetImage or applyProblemImage; saveChanges sends images only for
   * modified sides.
   */
  class CardSide {
    public EditText editText;
    public SvgImageView svgView;
    public String text;
    public Bitmap image;
    public String imageUrl;
    public long imageId = -1;
    public boolean modified;

    public CardSide(EditText editText, SvgImageView svgView) {
      this.editText = editText;
      this.svgView = svgView;
    }

    // true when the side has neither text nor image
    public boolean hasContent() {
      // Goes through readText, so the cached text field is refreshed from the EditText as a side
      // effect.
      return TextUtils.isEmpty(readText()) && image == null;
    }

    public void clear() {
      this.text = null;
      editText.setText("");
      resetImage();
    }

    /**
     * Drops the stored url and id and marks the side modified. Passing null shows the camera icon
     * and still counts as modified, but with imageId -1 a later saveChanges sends nothing for that
     * side.
     */
    public void setImage(Bitmap image) {
      this.image = image;
      this.imageUrl = null;
      this.imageId = -1;
      this.modified = true;

      if (image == null)
        svgView.setSvgName("camera.svg");
      else
        svgView.setImageBitmap(image);      
    }

    public void resetImage() {
      this.imageId = -1;
      this.image = null;
      this.imageUrl = null;
      this.modified = false;
      svgView.setSvgName("camera.svg");
    }

    public String readText() {
      // Every read overwrites the text that loadFromQuestion or restoreState stored earlier.
      this.text = editText.getText().toString().trim();
      return text;
    }

    public boolean isChanged(final String text) {
      // A null argument always counts as changed, because equals(null) is false.
      return modified || !readText().equals(text);
    }

    public boolean hasText() {
      // The exact inverse of hasContent: true when the side has trimmed text or a bitmap.
      return !TextUtils.isEmpty(readText()) || image != null;
    }

    /**
     * With no url the camera icon is shown. Otherwise the shared loading drawable is shown and
     * used as Glide's placeholder while the url loads, sized to the view's maximum width and
     * height.
     */
    public void loadImage(final Context context) {
      // if url specified, load image
      if (!TextUtils.isEmpty(imageUrl)) {
          svgView.setImageDrawable(loadingDrawable);

          // fetch image
          Glide.with(context)
              .load(imageUrl)
              .override(svgView.getMaxWidth(), svgView.getMaxHeight())
              .placeholder(loadingDrawable)
              .into(new ViewTarget<View, GlideDrawable>(svgView) {

                @Override
                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> transition) {
                  // The loaded drawable is kept as a bitmap so that hasImage and saveState can see
                  // it. modified stays false, so saveChanges does not send this image back.
                  image = BitmapUtils.drawableToBitmap(resource.getCurrent());
                  svgView.setImageBitmap(image);
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                  // Clearing the id means clearSide and saveChanges no longer pass it to removeCardImage.
                  image = null;
                  imageId = -1;

                  svgView.setSvgName("broken_chain.svg");
                }
              });
      } else {
        svgView.setSvgName("camera.svg");
      }
    
    }

    public void releaseImage() {
      if (svgView != null) {
        // Glide.clear cancels any pending request for this view, so a late load cannot overwrite a
        // newer image.
        Glide.clear(svgView);
      }
    }
  }

  private Context context;
  /**
   * Receives the immediate image edits for saved cards and everything that saveChanges sends.
   */
  private ItemActions editListener;

  private CardSide questionSide;
  private CardSide answerSide;

  /**
   * problemId stays -1 until setProblemId or restoreState sets it.
   */
  private long questionId = -1;
  private long problemId = -1;

  private Drawable loadingDrawable;

  public FlashcardEditorHelper(Context context, ItemActions editListener, 
      EditText questionText, SvgImageView questionView, 
      EditText answerText, SvgImageView answerView) {

    this.context = context;
    this.editListener = editListener;

    questionSide = new CardSide(questionText, questionView);
    answerSide = new CardSide(answerText, answerView);

    // One loading drawable, rendered from an asset at the flash_card_edit_svg size, is the
    // placeholder for both sides.
    loadingDrawable = BitmapUtils.drawableAssetSquare(context, "loading_text.svg",
        context.getResources().getDimensionPixelSize(com.obvono.learningtools.apbiology.R.dimen.flash_card_edit_svg));
  }

  public void release() {
    // Pending image loads are cancelled before the context and listener are dropped. Later calls
    // that reach editListener or context find null.
    clearSides();

    context = null;
    editListener = null;
  }


  public long getQuestionId() {
    return questionId;
  }

  public void setProblemId(long problemId) {
    this.problemId = problemId;
  }

  public boolean isNewCard() {
    return questionId == -1;
  }

  public boolean hasContent() {
    // True only when both sides lack both text and image.
    return questionSide.hasContent() && answerSide.hasContent();
  }

  public boolean hasAnyText() {
    // True only when both sides have text or an image; one filled side alone gives false.
    return questionSide.hasText() && answerSide.hasText();
  }

  public boolean hasImage(final Side side) {
    if (side == Side.Question)
      return questionSide.image != null;
    else
      return answerSide.image != null;
  }

  public String getText(final Side side) {
    if (side == Side.Question)
      return questionSide.readText();
    else
      return answerSide.readText();
  }

  public long getImageId(final Side side) {
    if (side == Side.Question)
      return questionSide.imageId;
    else
      return answerSide.imageId;
  }

  /**
   * For a saved card, a stored image is passed to removeCardImage right away. For a new card, only local
   * state is cleared. resetImage clears modified.
   */
  public void clearSide(final Side side) {
    if (side == Side.Question)
    {
      if (!isNewCard() && questionSide.imageId != -1)
        editListener.removeCardImage(problemId, questionSide.imageId);
      
      questionSide.resetImage();
    }
    else
    {
      if (!isNewCard() && answerSide.imageId != -1)
        editListener.removeCardImage(problemId, answerSide.imageId);
      
      answerSide.resetImage();
    }
  }


  /**
   * Clearing first hands any stored image to removeCardImage. For a saved card the new bitmap is sent at
   * once: setItemImage for the question side, setAnswerImage for the answer side.
   */
  public void setImage(final Side side, final Bitmap image) {
    // CardSide.setImage then wipes imageId. So a later saveChanges cannot send removeCardImage
    // again for the id already removed here.
    clearSide(side);

    if (side == Side.Question)
    {
      questionSide.setImage(image);

      if (!isNewCard())
        editListener.setItemImage(problemId, questionId, image);
    }
    else
    {
      answerSide.setImage(image);

      if (!isNewCard())
        editListener.setAnswerImage(problemId, questionId, image);
    }
  }

  public void applyProblemImage(final Side side, final ProblemImage problemImage) {
    // An image for another question is ignored. For a match, the side takes the stored id and url
    // and is no longer modified, so saveChanges will not resend it; refreshViews then displays it.
    if (problemImage.getProblemQuestionId() == questionId) {
      if (side == Side.Question)
      {
        questionSide.imageId = problemImage.getId();
        questionSide.imageUrl = problemImage.getImagePath();
        questionSide.modified = false;
      }
      else
      {
        answerSide.imageId = problemImage.getId();
        answerSide.imageUrl = problemImage.getImagePath();
        answerSide.modified = false;
      }

      refreshViews();
    }
  }

  // forget the current card and clear both sides
  public void reset() {
    // problemId is kept, so the next card added goes to the same problem.
    questionId = -1;
    questionSide.clear();
    answerSide.clear();
  }

  public boolean hasChanges(final String questionText, final String answerText) {
    // Also true when either side is blank. Example: saved texts "a" and "b", both unedited, with
    // no image change, give false. Clearing the answer text gives true, both through isChanged and
    // through !hasText.
    return questionSide.isChanged(questionText) || answerSide.isChanged(answerText) ||
        !questionSide.hasText() || !answerSide.hasText();
  }


  /**
   * A new card sends both texts and bitmaps in one addCard call. A saved card sends its
   * texts, then only the modified sides. A modified side with no bitmap but a stored id goes to
   * removeCardImage.
   */
  public void saveChanges() {
    if (isNewCard()) {
      editListener.addCard(problemId, questionSide.readText(), answerSide.readText(), 
          questionSide.image, answerSide.image);
    } else {
      // get the text from controls
      editListener.setItemText(problemId, questionId, questionSide.readText(), answerSide.readText());

      // update the image if changed
      if (questionSide.modified)
      {
        if (questionSide.image != null) 
          editListener.setItemImage(problemId, questionId, questionSide.image);
        else if (questionSide.imageId != -1)
          editListener.removeCardImage(problemId, questionSide.imageId);
      }


      if (answerSide.modified)
      {
        if (answerSide.image != null) {
          editListener.setAnswerImage(problemId, questionId, answerSide.image);
        } else if (answerSide.imageId != -1) {
          editListener.removeCardImage(problemId, answerSide.imageId);
        }
      }
    }
  }

  private void refreshViews() {
    // Pending Glide loads are cancelled first. For a new card, only local bitmaps are set, and a
    // side without one keeps what its view shows. A saved card runs loadImage on both sides, which
    // shows the camera icon where no url is set.
    clearSides();
    // do not reload image if it's a new card
    if (isNewCard())
    {
      if (questionSide.image != null)
        questionSide.svgView.setImageBitmap(questionSide.image);

      if (answerSide.image != null)
        answerSide.svgView.setImageBitmap(answerSide.image);

    } else 
    {
      // load and display images
      questionSide.loadImage(context);
      answerSide.loadImage(context);
    }
  }

  private void clearSides() {
    // if refreshing, release previous images
    questionSide.releaseImage();
    answerSide.releaseImage();    
  }

  public void loadFromQuestion(ProblemQuestion question) {
    // (re)load data
    questionSide.clear();
    answerSide.clear();

    if (question != null) {

      List<ProblemImage> images = question.getProblemImages();
      if (images != null) {
        for (ProblemImage image : images) {
          // Display order 1 belongs to the question side and 2 to the answer side. Other orders
          // are ignored, and a later image with the same order replaces an earlier one. An empty
          // path becomes a null url, so loadImage shows the camera icon.
          if (image.getDisplayOrder() == 1) {
            questionSide.imageId = image.getId();
            questionSide.imageUrl = TextUtils.isEmpty(image.getImagePath()) ? null : image.getImagePath();
          } else if (image.getDisplayOrder() == 2) {
            answerSide.imageId = image.getId(); 
            answerSide.imageUrl = TextUtils.isEmpty(image.getImagePath()) ? null : image.getImagePath();
          }
        }
      }


      this.questionId = question.getId();
      questionSide.text = question.getQuestion();
      List<ProblemQuestionAnswer> answers = question.getProblemQuestionAnswers();
      // Only the first answer is used; a null or empty list gives an empty string.
      answerSide.text = (answers == null || answers.isEmpty()) ? "" : answers.get(0).getAnswer();

      // update controls, tagging the text change as programmatic
      questionSide.editText.setTag("ignoreText");
      answerSide.editText.setTag("ignoreText");
      questionSide.editText.setText(questionSide.text);
      answerSide.editText.setText(answerSide.text); 

      refreshViews();
    }
  }

  // Save/Restore state of current controls
  public void saveState(final Bundle outState) {

    // Texts are stored trimmed. Bitmaps and urls are stored only when present, so restoreState
    // reads them back as null when absent.
    outState.putLong("problemId", problemId);
    outState.putLong("questionId", questionId);

    outState.putString("dataQuestionText", questionSide.editText.getText().toString().trim());      
    outState.putBoolean("dataQuestionModified", questionSide.modified);
    outState.putLong("dataQuestionImageId", questionSide.imageId);
    if (questionSide.image != null) outState.putParcelable("dataQuestionImage", questionSide.image);
    if (questionSide.imageUrl != null) outState.putString("dataQuestionImageUrl", questionSide.imageUrl);

    outState.putString("dataAnswerText", answerSide.editText.getText().toString().trim());            
    outState.putBoolean("dataAnswerModified", answerSide.modified);
    outState.putLong("dataAnswerImageId", answerSide.imageId);
    if (answerSide.image != null) outState.putParcelable("dataAnswerImage", answerSide.image);
    if (answerSide.imageUrl != null) outState.putString("dataAnswerImageUrl", answerSide.imageUrl);

  }

  public void restoreState(final Bundle savedInstanceState) {
    // restore data
    problemId =  savedInstanceState.getLong("problemId");
    questionId =  savedInstanceState.getLong("questionId");

    questionSide.text = savedInstanceState.getString("dataQuestionText");
    questionSide.image = (Bitmap)savedInstanceState.getParcelable("dataQuestionImage");
    questionSide.imageId = savedInstanceState.getLong("dataQuestionImageId");
    questionSide.imageUrl = savedInstanceState.getString("dataQuestionImageUrl");
    questionSide.modified = savedInstanceState.getBoolean("dataQuestionModified");

    answerSide.text = savedInstanceState.getString("dataAnswerText");
    answerSide.image = (Bitmap)savedInstanceState.getParcelable("dataAnswerImage");
    answerSide.imageId = savedInstanceState.getLong("dataAnswerImageId");
    answerSide.imageUrl = savedInstanceState.getString("dataAnswerImageUrl");
    answerSide.modified = savedInstanceState.getBoolean("dataAnswerModified");

    refreshViews();
  }

}
