package fi.solnotec.math;

/**
 * Instances of this class are 3x3 matrices of floats.
 */
public class Mat33F {
    /**
     * The identity matrix is a matrix with all the "main diagonal" elements being 1 and non diagonal set to 0.
     * 
     * This can be multiplied from either side to any other matrix without affecting said matrix in any way.
     */
    public static final Mat33F IDENTITY = new Mat33F();

    /**
     * This is the underlying array of 9 floats.
     */
    public float[] array = null;

    /**
     * Construct a new identity matrix.
     */
    public Mat33F() {
        // Indices 0, 4 and 8 are the main diagonal; getRow(r) reads array[3r..3r+2].
        array = new float[9];
        array[0] = array[4] = array[8] = 1.0f;
        array[1] = array[2] = array[3] = array[5] = array[6] = array[7] = 0.0f;
    }

    /**
     * Construct a new rotation matrix based on the quaternion given.
     * 
     * @param rot the quaternion, can be null in which case identity matrix will be created.
     */
    public Mat33F(QuatF rot) {
        array = new float[9];
        set(rot);
    }

    /**
     * Create a wrapped matrix.
     * 
     * @param wrappedarray the array to use as the backing array of this matrix.
     */
    public Mat33F(float[] wrappedarray) {
        // The array is used as is, without a copy or a length check. Later writes through either
        // reference are seen by both, and an array shorter than 9 fails on first access.
        array = wrappedarray;
    }

    /**
     * Calculates a 3x3 rotation matrix based on given quaternion and places it in this matrix.
     * 
     * @param rot The quaternion to base the rotation on, can be null in which case identity matrix will be created.
     */
    public void set(QuatF rot) {
        if (rot != null) {
            double xx = rot.x * rot.x;
            double yy = rot.y * rot.y;
            double zz = rot.z * rot.z;
            double xy = rot.x * rot.y;
            double xz = rot.x * rot.z;
            double yz = rot.y * rot.z;
            double wx = rot.w * rot.x;
            double wy = rot.w * rot.y;
            double wz = rot.w * rot.z;

            // This formula assumes a unit quaternion; a non-unit one gives a scaled, non-rotation
            // matrix. Example: (x,y,z,w) = (0,0,0.7071,0.7071), a quarter turn about z, gives
            // array = {0,-1,0, 1,0,0, 0,0,1}.
            array[0] = (float)(1.0 - 2.0 * (yy + zz));
            array[1] = (float)(2.0 * (xy - wz));
            array[2] = (float)(2.0 * (xz + wy));

            array[3] = (float)(2.0 * (xy + wz));
            array[4] = (float)(1.0 - 2.0 * (xx + zz));
            array[5] = (float)(2.0 * (yz - wx));

            array[6] = (float)(2.0 * (xz - wy));
            array[7] = (float)(2.0 * (yz + wx));
            array[8] = (float)(1.0 - 2.0 * (xx + yy));
        } else {
            array[0] = array[4] = array[8] = 1.0f;
            array[1] = array[2] = array[3] = array[5] = array[6] = array[7] = 0.0f;
        }
    }

    /**
     * Copies the first 9 values of the given array into this matrix, allocating
     * the backing array if there is none.
     * 
     * @param values the values to copy.
     */
    public void clone(float[] values) {
        // A backing array is allocated only when there is none. An array that was wrapped is
        // written into, so its other holders see the change. values needs at least 9 elements, and
        // any extra ones are ignored.
        if (array == null) {
            array = new float[9];
        }
        System.arraycopy(values, 0, array, 0, 9);
    }

    /**
     * Use a reference to given array instead of making a deep copy, for a deep copy see {@link #clone(float[])}.
     * 
     * @param wrappedarray the array to use as the backing array of this matrix.
     */
    public void wrap(float[] wrappedarray) {
        // null is accepted here, but any later element access then throws NullPointerException.
        this.array = wrappedarray;
    }

    @Override
    public String toString() {
        return toString(1, 3);
    }

    public String toString(int fullprec, int fracprec) {
        // The space flag pads positive numbers so signs line up. With the defaults, 0.5 prints as
        // " 0.500" and -0.5 as "-0.500".
        String realfmt = "% " + fullprec + "." + fracprec + "f";
        String lineformat = realfmt + ", " + realfmt + ", " + realfmt;

        // Each printed line holds array[c], array[c+3], array[c+6], which is getColumn(c), not
        // getRow(c).
        String s = "( " + String.format(lineformat, array[0], array[3], array[6]);
        String s1 = "\n  " + String.format(lineformat, array[1], array[4], array[7]);
        String s2 = "\n  " + String.format(lineformat, array[2], array[5], array[8]);

        return s + s1 + s2 + " )";
    }

    /**
     * Returns a vector with the elements at column position of the matrix.
     * 
     * @param column the column index.
     * @return a vector with the elements at column position of the matrix.
     */
    public Vec3F getColumn(int column) {
        // column must be 0 to 2; column 3 already reads array[9] and throws.
        return new Vec3F(array[column], array[column + 3], array[column + 6]);
    }

    /**
     * Returns a vector with the elements at row position of the matrix.
     * 
     * @param row the row index.
     * @return a vector with the elements at row position of the matrix.
     */
    public Vec3F getRow(int row) {
        // Turns the row index into its starting offset, for example row 1 becomes elements 3, 4
        // and 5.
        row = 3 * row;
        return new Vec3F(array[row], array[row + 1], array[row + 2]);
    }

    /**
     * Create and return the transpose of this matrix, making the column vectors row vectors.
     * 
     * @return the transpose of this matrix.
     */
    public Mat33F transpose() {
        return new Mat33F(new float[] { array[0], array[3], array[6], array[1], array[4], array[7], array[2], array[5],
                array[8] });
    }

    /**
     * Get the determinant of this matrix.
     * 
     * @return the determinant of this matrix.
     */
    public float determinant() {
        // Cofactor expansion along getRow(0). A result of zero means the matrix has no inverse.
        return array[0]
                * (array[4] * array[8] - array[5] * array[7])
                -
                array[1]
                        * (array[3] * array[8] - array[5] * array[6])
                +
                array[2]
                        * (array[3] * array[7] - array[4] * array[6]);
    }

    public Vec3F getRight() {
        // Same elements as getColumn(0); getFront and getUp match getColumn(1) and getColumn(2).
        return new Vec3F(array[0], array[3], array[6]);
    }

    public Vec3F getFront() {
        return new Vec3F(array[1], array[4], array[7]);
    }

    public Vec3F getUp() {
        return new Vec3F(array[2], array[5], array[8]);
    }

    /**
     * Calculate and return the result of multiplying given matrix ontop of this one.
     * 
     * @param ot the matrix on the left side of the multiplication.
     * @return a new Mat33F being the result of multiplying the given matrix ontop of this one.
     */
    public Mat33F multiplyLeft(Mat33F ot) {
        // Computes ot * this: each result element is a row of ot dotted with a column of this.
        // This matrix is not changed.
        return new Mat33F(new float[] {
                ot.array[0] * array[0] + ot.array[1] * array[3] + ot.array[2] * array[6],
                ot.array[0] * array[1] + ot.array[1] * array[4] + ot.array[2] * array[7],
                ot.array[0] * array[2] + ot.array[1] * array[5] + ot.array[2] * array[8],
                ot.array[3] * array[0] + ot.array[4] * array[3] + ot.array[5] * array[6],
                ot.array[3] * array[1] + ot.array[4] * array[4] + ot.array[5] * array[7],
                ot.array[3] * array[2] + ot.array[4] * array[5] + ot.array[5] * array[8],
                ot.array[6] * array[0] + ot.array[7] * array[3] + ot.array[8] * array[6],
                ot.array[6] * array[1] + ot.array[7] * array[4] + ot.array[8] * array[7],
                ot.array[6] * array[2] + ot.array[7] * array[5] + ot.array[8] * array[8],
                });
    }
    public Vec3F multiplyLeft(Vec3F vec) {
        // vec is treated as a row vector: result = vec * this.
        return new Vec3F(new float[] {
                vec.x * array[0] + vec.y * array[3] + vec.z * array[6], 
                vec.x * array[1] + vec.y * array[4] + vec.z * array[7], 
                vec.x * array[2] + vec.y * array[5] + vec.z * array[8]
        });
    }
    public float[] multiplyLeft(float[] ot) {
        // Any length other than 3 or 9 returns null rather than throwing, unlike
        // multiplyRight(float[]).
        return (ot.length == 3) ? new float[] {
                ot[0] * array[0] + ot[1] * array[3] + ot[2] * array[6],
                ot[0] * array[1] + ot[1] * array[4] + ot[2] * array[7],
                ot[0] * array[2] + ot[1] * array[5] + ot[2] * array[8]
        } : (ot.length == 9) ? new float[] {
                ot[0] * array[0] + ot[1] * array[3] + ot[2] * array[6],
                ot[0] * array[1] + ot[1] * array[4] + ot[2] * array[7],
                ot[0] * array[2] + ot[1] * array[5] + ot[2] * array[8],
                ot[3] * array[0] + ot[4] * array[3] + ot[5] * array[6],
                ot[3] * array[1] + ot[4] * array[4] + ot[5] * array[7],
                ot[3] * array[2] + ot[4] * array[5] + ot[5] * array[8],
                ot[6] * array[0] + ot[7] * array[3] + ot[8] * array[6],
                ot[6] * array[1] + ot[7] * array[4] + ot[8] * array[7],
                ot[6] * array[2] + ot[7] * array[5] + ot[8] * array[8]
        } : null;
    }

    /**
     * Calculate and return the result of multiplying given matrix to this one.
     * 
     * @param ot the matrix on the right side of the multiplication.
     * @return a new Mat33F being the result of multiplying the given matrix with this one.
     */
    public Mat33F multiplyRight(Mat33F ot) {
        // Computes this * ot into a new matrix.
        return new Mat33F(new float[] {
                array[0] * ot.array[0] + array[1] * ot.array[3] + array[2] * ot.array[6],
                array[0] * ot.array[1] + array[1] * ot.array[4] + array[2] * ot.array[7],
                array[0] * ot.array[2] + array[1] * ot.array[5] + array[2] * ot.array[8],
                array[3] * ot.array[0] + array[4] * ot.array[3] + array[5] * ot.array[6],
                array[3] * ot.array[1] + array[4] * ot.array[4] + array[5] * ot.array[7],
                array[3] * ot.array[2] + array[4] * ot.array[5] + array[5] * ot.array[8],
                array[6] * ot.array[0] + array[7] * ot.array[3] + array[8] * ot.array[6],
                array[6] * ot.array[1] + array[7] * ot.array[4] + array[8] * ot.array[7],
                array[6] * ot.array[2] + array[7] * ot.array[5] + array[8] * ot.array[8],
                });
    }

    public Vec3F multiplyRight(Vec3F cvec) {
        // cvec is treated as a column vector: result = this * cvec.
        return new Vec3F(new float[] {
                array[0] * cvec.x + array[1] * cvec.y + array[2] * cvec.z,
                array[3] * cvec.x + array[4] * cvec.y + array[5] * cvec.z,
                array[6] * cvec.x + array[7] * cvec.y + array[8] * cvec.z
        });
    }

    /**
     * 
     * @param src - the source array which length must be 3 (vector multiplication) or 9 (3x3 matrix multiplication).
     *            Otherwise, IllegalArgumentException is thrown.
     * @return a new array holding the result of this * src.
     */
    public float[] multiplyRight(float[] src) {
        if (src.length == 3) {
            return new float[] {
                    array[0] * src[0] + array[1] * src[1] + array[2] * src[2],
                    array[3] * src[0] + array[4] * src[1] + array[5] * src[2],
                    array[6] * src[0] + array[7] * src[1] + array[8] * src[2]
            };
        } else if (src.length == 9) {
            return new float[] {
                    array[0] * src[0] + array[1] * src[3] + array[2] * src[6],
                    array[0] * src[1] + array[1] * src[4] + array[2] * src[7],
                    array[0] * src[2] + array[1] * src[5] + array[2] * src[8],
                    array[3] * src[0] + array[4] * src[3] + array[5] * src[6],
                    array[3] * src[1] + array[4] * src[4] + array[5] * src[7],
                    array[3] * src[2] + array[4] * src[5] + array[5] * src[8],
                    array[6] * src[0] + array[7] * src[3] + array[8] * src[6],
                    array[6] * src[1] + array[7] * src[4] + array[8] * src[7],
                    array[6] * src[2] + array[7] * src[5] + array[8] * src[8]
            };
        } else {
            throw new IllegalArgumentException(
                    "Expecting source vector length of 3 (vector) or 9 (3x3 matrix), but was given a vector of length "
                            + src.length);
        }
    }

    /**
     * Multiply given matrix (three by three) onto this matrix.<br>
     * result = src * this
     * 
     * @param src the matrix to multiply with.
     * @return this matrix.
     */
    public Mat33F setMultiplyLeft(float[] src) {
        // Rows 0 and 1 go into temporaries because the row 2 results still need the original
        // columns. Row 2 can be written in place, since each of its elements reads only its own
        // column. src must not be this matrix's own array: array[7] reads src[6] after array[6]
        // has been overwritten.
        float c0, c1, c2, c3, c4, c5;
        c0 = src[0] * array[0] + src[1] * array[3] + src[2] * array[6];
        c1 = src[0] * array[1] + src[1] * array[4] + src[2] * array[7];
        c2 = src[0] * array[2] + src[1] * array[5] + src[2] * array[8];
        c3 = src[3] * array[0] + src[4] * array[3] + src[5] * array[6];
        c4 = src[3] * array[1] + src[4] * array[4] + src[5] * array[7];
        c5 = src[3] * array[2] + src[4] * array[5] + src[5] * array[8];
        array[6] = src[6] * array[0] + src[7] * array[3] + src[8] * array[6];
        array[7] = src[6] * array[1] + src[7] * array[4] + src[8] * array[7];
        array[8] = src[6] * array[2] + src[7] * array[5] + src[8] * array[8];
        array[0] = c0;
        array[1] = c1;
        array[2] = c2;
        array[3] = c3;
        array[4] = c4;
        array[5] = c5;

        return this;
    }

    /**
     * Multiply given matrix (three by three) ontop of this matrix.<br>
     * result = this * src
     * 
     * @param src the matrix to multiply with.
     * @return this matrix.
     */
    public Mat33F setMultiplyRight(float[] src) {
        // Every product is formed before the first write, so src may be this matrix's own array.
        float c0, c1, c2, c3, c4, c5, c6, c7;
        c0 = array[0] * src[0] + array[1] * src[3] + array[2] * src[6];
        c1 = array[0] * src[1] + array[1] * src[4] + array[2] * src[7];
        c2 = array[0] * src[2] + array[1] * src[5] + array[2] * src[8];
        c3 = array[3] * src[0] + array[4] * src[3] + array[5] * src[6];
        c4 = array[3] * src[1] + array[4] * src[4] + array[5] * src[7];
        c5 = array[3] * src[2] + array[4] * src[5] + array[5] * src[8];
        c6 = array[6] * src[0] + array[7] * src[3] + array[8] * src[6];
        c7 = array[6] * src[1] + array[7] * src[4] + array[8] * src[7];

        // array[8] must be written before array[6] and array[7], because it reads their original
        // values.
        array[8] = array[6] * src[2] + array[7] * src[5] + array[8] * src[8];
        array[6] = c6;
        array[7] = c7;

        array[0] = c0;
        array[1] = c1;
        array[2] = c2;
        array[3] = c3;
        array[4] = c4;
        array[5] = c5;

        return this;
    }

    /**
     * Multiply given two matrices (three by three) and place result in this matrix.<br>
     * result = left * right
     * 
     * @param left the matrix on the left side of multiplication
     * @param right the matrix to the right side of the multiplication.
     */
    public Mat33F setMultiply(float[] left, float[] right) {
        // When the target is an operand, the in-place variants are used, since direct writes would
        // overwrite elements still to be read. If left and right are both this array, the first
        // branch squares it with setMultiplyRight.
        if (array == left) { return setMultiplyRight(right); }
        if (array == right) { return setMultiplyLeft(left); }

        // From here the target is neither operand, so results are written directly.
        array[0] = left[0] * right[0] + left[1] * right[3] + left[2] * right[6];
        array[1] = left[0] * right[1] + left[1] * right[4] + left[2] * right[7];
        array[2] = left[0] * right[2] + left[1] * right[5] + left[2] * right[8];
        array[3] = left[3] * right[0] + left[4] * right[3] + left[5] * right[6];
        array[4] = left[3] * right[1] + left[4] * right[4] + left[5] * right[7];
        array[5] = left[3] * right[2] + left[4] * right[5] + left[5] * right[8];
        array[6] = left[6] * right[0] + left[7] * right[3] + left[8] * right[6];
        array[7] = left[6] * right[1] + left[7] * right[4] + left[8] * right[7];
        array[8] = left[6] * right[2] + left[7] * right[5] + left[8] * right[8];

        return this;
    }
}
