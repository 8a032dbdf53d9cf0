package unnamed;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The user's flashcard stacks: each change is sent to the server first, and the server's answer
 * is written to the local tables before the callbacks hear of it. A stack reaches the callbacks
 * with its cards attached, each card with its answers and images. An API error goes to onMessage,
 * an unauthorized user to onFinished.
 */
public class ProblemStackRepository implements ItemActions {
    /**
     * Display order of the question side's image; the answer side's is 2.
     */
    private static final int QUESTION_IMAGE = 1;
    private static final int ANSWER_IMAGE = 2;

    private final ProblemApi api;
    private final Database database;
    private final ProblemMapper problemStore = new ProblemMapper();
    private final ProblemProblemQuestionMapper linkStore = new ProblemProblemQuestionMapper();
    private final ProblemQuestionMapper questionStore = new ProblemQuestionMapper();
    private final ProblemQuestionAnswerMapper answerStore = new ProblemQuestionAnswerMapper();
    private final ProblemQuestionImageMapper imageStore = new ProblemQuestionImageMapper();
    /**
     * Results arrive on network threads while screens add and remove callbacks.
     */
    private final List<Callback> callbacks = new CopyOnWriteArrayList<>();

    public ProblemStackRepository(ProblemApi api, Database database) {
        this.api = api;
        this.database = database;
    }

    @Override
    public void addCallback(Callback callback) {
        callbacks.add(callback);
    }

    @Override
    public void removeCallback(Callback callback) {
        callbacks.remove(callback);
    }

    private ProblemApi.CompletionCallback completion() {
        return new ProblemApi.CompletionCallback() {
            @Override
            public void onError(String message) {
                for (Callback callback : callbacks) {
                    callback.onMessage(message);
                }
            }

            @Override
            public void onSuccess() {
                // The onSuccess path means the user is not authorized.
                for (Callback callback : callbacks) {
                    callback.onFinished();
                }
            }
        };
    }

    private static String[] args(long... values) {
        String[] result = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = Long.toString(values[i]);
        }
        return result;
    }

    /**
     * Replaces the stored row that has the item's server id, as a sync does for an N or U record.
     */
    private <T> void replace(EntityMapper<T> mapper, T item) {
        database.delete(mapper, mapper.getKeyColumn() + "=?", args(mapper.getKey(item)));
        database.insert(mapper, item);
    }

    /**
     * Attaches the stack's cards in display order. Links whose question is not stored are left
     * out.
     */
    private void attachCards(ProblemSet stack) {
        List<ProblemSetProblem> cards = new ArrayList<>();
        String where = DatabaseSchema.problemProblemQuestionProblemId + "=?";
        for (ProblemSetProblem link : database.queryList(linkStore, true, where, args(stack.getId()), null, null,
                DatabaseSchema.problemProblemQuestionDisplayOrder + " ASC", null)) {
            ProblemQuestion question = database.findById(questionStore, link.getProblemQuestionId());
            if (question != null) {
                question.setProblemQuestionAnswers(database.queryList(answerStore, true,
                        DatabaseSchema.problemQuestionAnswerProblemQuestionId + "=?", args(question.getId()), null, null, null, null));
                question.setProblemImages(database.queryList(imageStore, true,
                        DatabaseSchema.problemQuestionImageProblemQuestionId + "=?", args(question.getId()), null, null,
                        DatabaseSchema.problemQuestionImageDisplayOrder + " ASC", null));
                link.setProblemQuestion(question);
                link.setProblemSet(stack);
                cards.add(link);
            }
        }
        stack.setProblemSetProblems(cards);
    }

    /**
     * Returns null when the stack is not stored.
     */
    private ProblemSet loadStack(long problemId) {
        ProblemSet stack = database.findById(problemStore, problemId);
        if (stack != null) {
            attachCards(stack);
        }
        return stack;
    }

    private void deleteCardRows(long problemId, long questionId) {
        database.beginTransaction();
        try {
            database.delete(answerStore, DatabaseSchema.problemQuestionAnswerProblemQuestionId + "=?", args(questionId));
            database.delete(imageStore, DatabaseSchema.problemQuestionImageProblemQuestionId + "=?", args(questionId));
            database.delete(linkStore, DatabaseSchema.problemProblemQuestionProblemId + "=? AND "
                    + DatabaseSchema.problemProblemQuestionProblemQuestionId + "=?", args(problemId, questionId));
            database.delete(questionStore, DatabaseSchema.problemQuestionProblemQuestionId + "=?", args(questionId));
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    private void savePair(ProblemQuestionPair pair) {
        database.beginTransaction();
        try {
            ProblemQuestion question = pair.getProblemQuestion();
            replace(questionStore, question);
            if (question.getProblemQuestionAnswers() != null) {
                for (ProblemQuestionAnswer answer : question.getProblemQuestionAnswers()) {
                    replace(answerStore, answer);
                }
            }
            replace(linkStore, pair.getProblemSetProblem());
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    private void uploadImage(long problemId, long questionId, int displayOrder, Bitmap bitmap,
                             final ProblemApi.ResultCallback<ProblemImage> next) {
        api.uploadProblemImage(problemId, questionId, displayOrder, bitmap, new ProblemApi.ResultCallback<ProblemImage>() {
            @Override
            public void onResult(ProblemImage image) {
                replace(imageStore, image);
                next.onResult(image);
            }
        }, completion());
    }

    /**
     * Deletes the images one after another, then runs next.
     */
    private void removeImages(final long problemId, final List<Long> imageIds, final Runnable next) {
        if (imageIds.isEmpty()) {
            next.run();
        } else {
            final long imageId = imageIds.remove(0);
            api.deleteFlashcardImage(problemId, imageId, new ProblemApi.ResultCallback<ProblemImage>() {
                @Override
                public void onResult(ProblemImage image) {
                    database.delete(imageStore, DatabaseSchema.problemQuestionImageProblemQuestionImageId + "=?", args(imageId));
                    removeImages(problemId, imageIds, next);
                }
            }, completion());
        }
    }

    /**
     * Loads the user's stacks, by name, each with its cards, and sends them to onRecords.
     */
    @Override
    public void loadItems(final User user) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String where = DatabaseSchema.problemCreatedBy + "=?";
                List<ProblemSet> stacks = database.queryList(problemStore, true, where, args(user.getId()), null, null,
                        DatabaseSchema.problemDisplayName + " ASC", null);
                for (ProblemSet stack : stacks) {
                    attachCards(stack);
                }
                for (Callback callback : callbacks) {
                    callback.onRecords(stacks);
                }
            }
        }).start();
    }

    /**
     * Loads one stack, with its cards, and sends it to onRecords as the only element; the list is
     * empty when the stack is not stored. The stack is looked up by its id alone.
     */
    @Override
    public void loadItem(User user, final long problemId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<ProblemSet> stacks = new ArrayList<>();
                ProblemSet stack = loadStack(problemId);
                if (stack != null) {
                    stacks.add(stack);
                }
                for (Callback callback : callbacks) {
                    callback.onRecords(stacks);
                }
            }
        }).start();
    }

    /**
     * Creates a stack with this name; the new, empty stack goes to onRecord.
     */
    @Override
    public void createStack(String name) {
        api.createFlashcardStack(name, new ProblemApi.ResultCallback<ProblemSet>() {
            @Override
            public void onResult(ProblemSet stack) {
                replace(problemStore, stack);
                stack.setProblemSetProblems(new ArrayList<ProblemSetProblem>());
                for (Callback callback : callbacks) {
                    callback.onRecord(stack);
                }
            }
        }, completion());
    }

    /**
     * Renames the stack; the renamed stack goes to onRecordRemoved.
     */
    @Override
    public void renameItem(final long problemId, String name) {
        api.renameFlashcardStack(problemId, name, new ProblemApi.ResultCallback<ProblemSet>() {
            @Override
            public void onResult(ProblemSet stack) {
                replace(problemStore, stack);
                ProblemSet stored = loadStack(problemId);
                for (Callback callback : callbacks) {
                    callback.onRecordRemoved(stored);
                }
            }
        }, completion());
    }

    /**
     * Deletes the stack with its cards; its id goes to onId.
     */
    @Override
    public void removeItem(final long problemId) {
        api.deleteFlashcardStack(problemId, new ProblemApi.ResultCallback<ProblemSet>() {
            @Override
            public void onResult(ProblemSet result) {
                String where = DatabaseSchema.problemProblemQuestionProblemId + "=?";
                for (ProblemSetProblem link : database.queryList(linkStore, true, where, args(problemId), null, null, null, null)) {
                    deleteCardRows(problemId, link.getProblemQuestionId());
                }
                database.delete(imageStore, DatabaseSchema.problemQuestionImageProblemId + "=?", args(problemId));
                database.delete(problemStore, DatabaseSchema.problemProblemId + "=?", args(problemId));
                for (Callback callback : callbacks) {
                    callback.onId(problemId);
                }
            }
        }, completion());
    }

    /**
     * Adds a card with these texts and, when given, its two images; the stack goes to
     * onRecordAdded once all are stored.
     */
    @Override
    public void addCard(final long problemId, String question, String answer,
                                 final Bitmap questionImage, final Bitmap answerImage) {
        api.addFlashcard(problemId, question, answer, new ProblemApi.ResultCallback<ProblemQuestionPair>() {
            @Override
            public void onResult(ProblemQuestionPair pair) {
                savePair(pair);
                addCardImages(problemId, pair.getProblemQuestion().getId(), questionImage, answerImage);
            }
        }, completion());
    }

    private void addCardImages(final long problemId, final long questionId, Bitmap questionImage, final Bitmap answerImage) {
        if (questionImage != null) {
            uploadImage(problemId, questionId, QUESTION_IMAGE, questionImage, new ProblemApi.ResultCallback<ProblemImage>() {
                @Override
                public void onResult(ProblemImage image) {
                    addCardImages(problemId, questionId, null, answerImage);
                }
            });
        } else if (answerImage != null) {
            uploadImage(problemId, questionId, ANSWER_IMAGE, answerImage, new ProblemApi.ResultCallback<ProblemImage>() {
                @Override
                public void onResult(ProblemImage image) {
                    addCardImages(problemId, questionId, null, null);
                }
            });
        } else {
            ProblemSet stack = loadStack(problemId);
            for (Callback callback : callbacks) {
                callback.onRecordAdded(stack);
            }
        }
    }

    /**
     * Saves the texts of a stored card; the stack goes to onRecordMoved.
     */
    @Override
    public void setItemText(final long problemId, long questionId, String question, String answer) {
        api.updateFlashcard(problemId, questionId, question, answer, new ProblemApi.ResultCallback<ProblemQuestionPair>() {
            @Override
            public void onResult(ProblemQuestionPair pair) {
                savePair(pair);
                ProblemSet stack = loadStack(problemId);
                for (Callback callback : callbacks) {
                    callback.onRecordMoved(stack);
                }
            }
        }, completion());
    }

    /**
     * Stores the question side's image of a card; the stack and the image go to onRecordUpdate.
     */
    @Override
    public void setItemImage(long problemId, long questionId, Bitmap bitmap) {
        storeCardImage(problemId, questionId, QUESTION_IMAGE, bitmap);
    }

    /**
     * Stores the answer side's image of a card; the stack and the image go to onRecordChanged.
     */
    @Override
    public void setAnswerImage(long problemId, long questionId, Bitmap bitmap) {
        storeCardImage(problemId, questionId, ANSWER_IMAGE, bitmap);
    }

    private void storeCardImage(final long problemId, long questionId, final int displayOrder, Bitmap bitmap) {
        uploadImage(problemId, questionId, displayOrder, bitmap, new ProblemApi.ResultCallback<ProblemImage>() {
            @Override
            public void onResult(ProblemImage image) {
                ProblemSet stack = loadStack(problemId);
                for (Callback callback : callbacks) {
                    if (displayOrder == QUESTION_IMAGE) {
                        callback.onRecordUpdate(stack, image);
                    } else {
                        callback.onRecordChanged(stack, image);
                    }
                }
            }
        });
    }

    /**
     * Deletes one image of a card; the stack, its id and the image id go to onRecordPosition.
     */
    @Override
    public void removeCardImage(final long problemId, final long imageId) {
        List<Long> imageIds = new ArrayList<>();
        imageIds.add(imageId);
        removeImages(problemId, imageIds, new Runnable() {
            @Override
            public void run() {
                ProblemSet stack = loadStack(problemId);
                for (Callback callback : callbacks) {
                    callback.onRecordPosition(stack, problemId, imageId);
                }
            }
        });
    }

    /**
     * Deletes a stored card together with its images; an image id of -1 stands for no image. The
     * stack goes to onRecordSelected.
     */
    @Override
    public void removeCard(final long problemId, final long questionId, long questionImageId, long answerImageId) {
        List<Long> imageIds = new ArrayList<>();
        if (questionImageId != -1) {
            imageIds.add(questionImageId);
        }
        if (answerImageId != -1) {
            imageIds.add(answerImageId);
        }
        removeImages(problemId, imageIds, new Runnable() {
            @Override
            public void run() {
                api.deleteFlashcard(problemId, questionId, new ProblemApi.ResultCallback<ProblemQuestion>() {
                    @Override
                    public void onResult(ProblemQuestion result) {
                        deleteCardRows(problemId, questionId);
                        ProblemSet stack = loadStack(problemId);
                        for (Callback callback : callbacks) {
                            callback.onRecordSelected(stack);
                        }
                    }
                }, completion());
            }
        });
    }
}
