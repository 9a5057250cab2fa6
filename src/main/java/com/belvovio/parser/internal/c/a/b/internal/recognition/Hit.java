/*
 * Holds one codeword match from a scanned row: the code, the cluster table that knows it (type 0,
 * 3 or 6), the value that table gives, and a score. The constructors look the code up in
 * ClusterTables and turn a raw distance into a score, where a raw score of 0 becomes 1.0 and 17
 * becomes 0. pickBetter and scoreOf compare matches and handle null, so callers can keep the best
 * of several matches.
 */
package com.belvovio.parser.internal.c.a.b.internal.recognition;

//! code match found on a line, with its score
  class Hit {
    public Hit() { }
    public Hit(int code, int type, int position, float score) {
      this.code = code; this.type = type;
      this.position = position; this.score = score;
    }
    /**
     * Only types 0, 3 and 6 are looked up, in table type/3. A code that is not found, or any other
     * type, leaves position at -1 and score at 0 even though type is set. For example, a raw score
     * of 8.5 gives (17-8.5)/17 = 0.5.
     */
    public Hit(int code, int type, float score) {
      this.code = code; this.type = type;
      float sc = (17.0f - score) / 17.0f;
      if (type == 0 || type == 3 || type == 6) {
        Integer[] digit = { 0 };
        boolean found = ClusterTables.tables[type / 3].find(code, digit);
        int value = digit[0];
        if (found) {
          this.position = value; this.score = sc;
        }
      }
    }
    /**
     * Tries all three tables in order; if a code is in several of them, the last table that has it
     * sets type, position and score. A code found in none keeps type -1, position -1 and score 0.
     */
    public Hit(int code, float score) {
      this.code = code;
      float sc = (17.0f - score) / 17.0f;
      for (int i = 0; i < 3; ++i) {
        Integer[] leftPos = new Integer[] { 0 };
        boolean found = ClusterTables.tables[i].find(code, leftPos);
        int value = leftPos[0];
        if (found) {
          this.type = i * 3;
          this.position = value;
          this.score = sc;
        }
      }
    }
    public Hit(Hit other) {
      this.code = other.code; this.type = other.type;
      this.position = other.position; this.score = other.score;
    }

    /**
     * A single non-null argument wins. When both are present, the higher score wins, and an equal
     * score keeps left.
     */
    public static Hit pickBetter(Hit left, Hit right) {
      if (null == left && null == right)
        return null;
      else if (null == left || null == right) {
        if (null != left) return left;
        if (null != right) return right;
      }
      return right.score <= left.score ? left : right;
    }

    public static float scoreOf(Hit hit) {
      if (null == hit)
        return 0.0f;
      return hit.score;
    }

    //! code looked up in the cluster tables
    public int code = -1;
    //! cluster the code was found in (0, 3 or 6)
    public int type = -1;
    //! value the cluster table gives for the code
    public int position = -1;
    //! match score
    public float score = 0.0f;
  };
