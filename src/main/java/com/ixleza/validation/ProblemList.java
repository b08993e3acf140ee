package com.ixleza.validation;

import java.util.ArrayList;

/**
 * The problems found by a validation.
 */
public class ProblemList extends ArrayList<BaseProblem> {
}
