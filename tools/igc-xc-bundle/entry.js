// Entry of the igc-xc-bundle.js asset: exposes the npm packages' parser, solver and scoring rules as the
// globals that Export/DelegatingWrapper's tddComputeXc script calls (IGCParser, igcXcSolver, igcXcScoringRules).
import IGCParser from 'igc-parser';
import { solver, scoringRules } from 'igc-xc-score';

const root = typeof globalThis !== 'undefined' ? globalThis : Function('return this')();
root.IGCParser = IGCParser;
root.igcXcSolver = solver;
root.igcXcScoringRules = scoringRules;
